package pages

import com.r2.diablo.arch.component.navigation.Navigation
import router.JymPages

/** Facade: named pages of [JymPageRouter]. */
object PageRouterMapping {
    @JvmStatic
    val privacyPage: Navigation.PageType
        get() = JymPages.get("privacy")
}
