package container

import com.r2.diablo.arch.powerpage.core.IPowerPageMonitor
import config.PowerPageContainerConfig

/**
 * Holds the app's PowerPage registration: business name and code, the monitor that gets the
 * containers' timings and events, and the container config. Registered once at launch; a later
 * registration replaces it.
 */
object PowerPageRegistrar {
    @Volatile
    var bizName: String? = null
        private set

    @Volatile
    var bizCode: String? = null
        private set

    @Volatile
    var monitor: IPowerPageMonitor? = null
        private set

    @Volatile
    var config: PowerPageContainerConfig? = null
        private set

    val isInitialized: Boolean get() = config != null

    @JvmStatic
    fun initialize(bizName: String, bizCode: String, monitor: IPowerPageMonitor?, config: PowerPageContainerConfig) {
        this.bizName = bizName
        this.bizCode = bizCode
        this.monitor = monitor
        this.config = config
    }
}
