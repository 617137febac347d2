package router

/** Facade: RouterPages.pages is [PageRouter]. */
object RouterPages {
    @JvmStatic
    val pages: PageRouter
        get() = PageRouter.INSTANCE
}
