package route

import com.r2.diablo.arch.component.navigation.Navigation
import router.JymPages

/** Settings page links, answered with [JymPageRouter]'s page types. */
object Routers {
    @JvmStatic
    val SETTINGS_ABOUT: Navigation.PageType
        get() = JymPages.get("about")

    /** The message entry of the settings page opens the message settings page. */
    @JvmStatic
    val MESSAGE_HISTORY: Navigation.PageType
        get() = JymPages.get("messageSetting")

    /** FAQ list: not in the repository, so it opens nothing. */
    @JvmField
    val FAQ_LIST = Navigation.PageType("faq_list", "常见问题", "")
}
