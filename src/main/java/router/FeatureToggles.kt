package router

import environment.AppContext

/** On/off switches kept in the app's key-value store; a switch that was never set is off. */
object FeatureToggles {

    @JvmStatic
    fun isEnabled(name: String): Boolean = AppContext.getInstance().getStorage().get(name, false)

}
