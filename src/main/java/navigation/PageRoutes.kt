package navigation

import router.MessageRouter

/** Facade: PageRoutes.router gives the IM page lookups. */
object PageRoutes {
    @JvmStatic
    val router: MessageRouter
        get() = MessageRouter
}
