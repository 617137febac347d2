package router

import android.util.Log
import com.r2.diablo.arch.component.navigation.Navigation

/**
 * Reaches [JymPageRouter]'s page types by their names. Page types register themselves by name when
 * JymPageRouter initializes, so the facades load it (by class name) and read the registry.
 */
internal object JymPages {
    private const val ROUTER_CLASS = "router.JymPageRouter"

    private val router: Any? by lazy {
        try {
            Class.forName(ROUTER_CLASS).getField("INSTANCE").get(null)
        } catch (t: Throwable) {
            Log.e("JymPages", "cannot load $ROUTER_CLASS", t)
            null
        }
    }

    /** The page type of that name; a page type without a target (opens nothing) when it is missing. */
    fun get(name: String): Navigation.PageType {
        router
        return Navigation.getPageType(name) ?: Navigation.PageType(null, name, "").also {
            Log.w("JymPages", "no page type $name")
        }
    }

    /** Runs JymPageRouter.initRouter(). */
    fun initRouter() {
        val instance = router ?: return
        instance.javaClass.getMethod("initRouter").invoke(instance)
    }
}
