/*
 * Hands out JymPageRouter page types by name through JymPages.get, in both instance and companion
 * forms, so Kotlin and Java callers reach the same pages. Nothing is cached here: each getter
 * calls JymPages.get again, which yields a page type with no target when the name is not
 * registered.
 */
package router

import com.r2.diablo.arch.component.navigation.Navigation

/** Facade over [JymPageRouter]'s page types, in the forms callers use (static, INSTANCE and pages). */
class PageRouter private constructor() {

    fun getIndexPage(): Navigation.PageType = JymPages.get("index")

    /**
     * Despite its name, this looks up the same "index" page as getIndexPage.
     */
    fun createIndexPage(): Navigation.PageType = JymPages.get("index")

    /**
     * The dialog page is looked up under the name "ding".
     */
    fun createOtherDeviceLoginDialogPage(): Navigation.PageType = JymPages.get("ding")

    fun getFavoritePage(): Navigation.PageType = JymPages.get("favorite")

    fun getSettingsPage(): Navigation.PageType = JymPages.get("settings")

    fun getUserDetailPage(): Navigation.PageType = JymPages.get("userDetail")

    val searchPage: Navigation.PageType
        get() = JymPages.get("search")

    companion object {
        // The shared instance; pages and RouterPages.pages return this same object.
        @JvmField
        val INSTANCE = PageRouter()

        val pages: PageRouter
            get() = INSTANCE

        val searchPage: Navigation.PageType
            get() = JymPages.get("search")

        val reportPage: Navigation.PageType
            get() = JymPages.get("report_dialog")

        val onBoardSelectGamePage: Navigation.PageType
            get() = JymPages.get("on_board_select_game")

        val systemPermissionPage: Navigation.PageType
            get() = JymPages.get("systemPermission")

        // JvmName keeps this property's getter from clashing on the JVM with getWebPage() below;
        // both look up "web".
        @get:JvmName("webPageValue")
        val webPage: Navigation.PageType
            get() = JymPages.get("web")

        fun getWebPage(): Navigation.PageType = JymPages.get("web")

        fun getIndexPage(): Navigation.PageType = JymPages.get("index")

        fun getSellerPage(): Navigation.PageType = JymPages.get("seller")

        fun getSelectGamePage(): Navigation.PageType = JymPages.get("select_game")
    }
}
