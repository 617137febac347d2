package router

import android.os.Bundle
import com.r2.diablo.arch.component.navigation.Navigation

/**
 * The base of the app's page router ([JymPageRouter]) and the facade callers use to reach its pages.
 *
 * It makes the two shared container page types (the web page and the PowerPage/DX fragment page) and
 * answers the page lookups with [JymPageRouter]'s page types. Pages the repository has no screen for
 * (error, feedback history, the developer tools) are page types without a target: jumping to them
 * opens nothing.
 */
open class BasePageRouter {

    /** The web page (the browser container). */
    fun getWebPage(): Navigation.PageType = webPageType

    fun getBrowserPage(): Navigation.PageType = webPageType

    /** The error page: not in the repository, so it opens nothing. */
    fun getErrorPage(): Navigation.PageType = errorPageType

    /** Opens the web page with the arguments (url, title, ...). */
    fun jumpTo(bundle: Bundle?) {
        webPageType.jumpTo(bundle)
    }

    companion object {
        const val WEB_FRAGMENT = "com.gallafen.browser.ui.UcWebFragment"

        /** Fragment class of the PowerPage (DX) container, from the PowerPage SDK. */
        const val POWER_PAGE_FRAGMENT = "com.r2.diablo.arch.powerpage.container.PowerPageFragment"

        private val webPageType by lazy { Navigation.PageType("web", "网页", WEB_FRAGMENT) }
        private val fragmentPageType by lazy { Navigation.PageType("powerpage", "PowerPage页面", POWER_PAGE_FRAGMENT) }
        private val dxPageType by lazy { Navigation.PageType("dx_page", "DX页面", POWER_PAGE_FRAGMENT) }
        private val errorPageType by lazy { Navigation.PageType("error", "错误页", "") }

        @JvmField
        val INSTANCE: BasePageRouter = BasePageRouter()

        @get:JvmName("instanceValue")
        val instance: BasePageRouter
            get() = INSTANCE

        fun getInstance(): BasePageRouter = INSTANCE

        /** Feedback history: not in the repository, so it opens nothing. */
        @JvmField
        val FEEDBACK_HISTORY_LIST = Navigation.PageType("feedback_history_list", "反馈记录", "")

        /** The one web page type (made once; [webPageType] is it). */
        fun provideWebPageType(): Navigation.PageType = webPageType

        /** The one PowerPage (DX) container page type; DX page types share its target with their own requestInfo. */
        fun provideFragmentPageType(): Navigation.PageType = fragmentPageType

        fun getBrowserPage(): Navigation.PageType = webPageType

        fun getWebPage(): Navigation.PageType = webPageType

        fun getPageType(): Navigation.PageType = webPageType

        /** The home page, which "close all" keeps. */
        fun defaultRouter(): Navigation.PageType = JymPages.get("index")

        fun getDxPage(): Navigation.PageType = dxPageType

        fun getPowerPage(): Navigation.PageType = fragmentPageType


        // Developer tool pages: not in the repository, so they open nothing.
        private val crash by lazy { Navigation.PageType("crash", "崩溃测试", "") }
        private val hint by lazy { Navigation.PageType("hint", "提示测试", "") }
        private val stetho by lazy { Navigation.PageType("stetho", "Stetho", "") }
        private val hole by lazy { Navigation.PageType("hole", "漏洞测试", "") }
        private val taobao by lazy { Navigation.PageType("taobao", "淘宝测试", "") }

        fun crashPage(): Navigation.PageType = crash
        fun hintPage(): Navigation.PageType = hint
        fun stethoPage(): Navigation.PageType = stetho
        fun holePage(): Navigation.PageType = hole
        fun taobaoPage(): Navigation.PageType = taobao
    }
}
