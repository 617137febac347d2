package delegate

import env.AppEnv
import launch.TaskProvider

/**
 * What the Application tells the launch: its package, its environment and the registry that maps
 * task ids to launch tasks. The delegates read it as [LaunchSettings].
 */
open class AppDelegateOptions {

    @Volatile
    private var packageName: String? = null

    @Volatile
    private var environment: Int = AppEnv.ONLINE

    @Volatile
    private var taskRegistry: TaskProvider? = null

    fun setPackageName(packageName: String?) {
        this.packageName = packageName
    }

    fun getPackageName(): String? = packageName

    fun setEnvironment(environment: Int) {
        this.environment = environment
    }

    fun getEnvironment(): Int = environment

    fun setTaskRegistry(taskRegistry: TaskProvider?) {
        this.taskRegistry = taskRegistry
    }

    fun getTaskRegistry(): TaskProvider? = taskRegistry

    fun getLaunchSettings(): LaunchSettings = LaunchSettings(packageName, environment, taskRegistry)

    /** The launch's view of the options, handed to the scheduler configuration. */
    class LaunchSettings(
        private val packageName: String?,
        private val environment: Int,
        private val taskProvider: TaskProvider?
    ) {
        fun getPackageName(): String? = packageName

        fun getEnvironment(): Int = environment

        fun getTaskProvider(): TaskProvider? = taskProvider
    }
}
