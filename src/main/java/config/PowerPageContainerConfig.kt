package config

import com.r2.diablo.arch.powerpage.core.IContainerBaseConfig
import com.r2.diablo.arch.powerpage.core.IErrorViewAdapter

/**
 * What the app gives the PowerPage container: its loading animation, the classes of its base
 * config and error view (the container creates them), and its loading layout. Defaults: none.
 */
open class PowerPageContainerConfig {
    open fun getLoadingAnimConfig(): LoadingAnimConfig? = null

    open fun getContainerBaseConfig(): Class<out IContainerBaseConfig>? = null

    open fun getContainerErrorViewConfig(): Class<out IErrorViewAdapter>? = null

    open fun getLoadingViewLayout(): Int = 0
}
