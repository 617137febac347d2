package router

import com.r2.diablo.arch.component.navigation.Navigation

/** Facade for the IM pages of [JymPageRouter]. */
object MessageRouter {
    @JvmStatic
    fun getChatPage(): Navigation.PageType = JymPages.get("chat")
}
