package router

import com.r2.diablo.arch.component.navigation.Navigation

/** Facade over [JymPageRouter]: its set-up and the pages the app shell needs. */
class AppRouter private constructor() {

    val favoritePage: Navigation.PageType
        get() = JymPages.get("favorite")

    /** Creates every page type of [JymPageRouter] and registers the router with the links SDK. */
    fun initRouter() {
        JymPages.initRouter()
    }

    companion object {
        @JvmStatic
        val instance: AppRouter by lazy { AppRouter() }
    }
}
