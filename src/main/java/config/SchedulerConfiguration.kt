package config

import com.aligame.superlaunch.core.LaunchMonitor
import com.aligame.superlaunch.core.StageListener
import com.aligame.superlaunch.core.task.TaskFactory
import com.aligame.superlaunch.scheduler.SchedulerConfig
import delegate.AppDelegateOptions
import launch.SuperLaunch

/**
 * A scheduler's configuration: the task factory (which resolves ids through the launch settings'
 * task registry), the stage listener, and the launch's timings from [SuperLaunch].
 */
class SchedulerConfiguration private constructor(
    private val taskFactory: TaskFactory<String, Void>,
    private val launchSettings: AppDelegateOptions.LaunchSettings?,
    private val stageListener: StageListener<String>?
) : SchedulerConfig {

    override fun getTaskFactory(): TaskFactory<String, Void> = taskFactory

    override fun getStageListener(): StageListener<String>? = stageListener

    override fun getLaunchMonitor(): LaunchMonitor = SuperLaunch.getLaunchMonitor()

    override fun getStartUptimeMillis(): Long = SuperLaunch.getStartTime()

    override fun getTaskTimeoutMillis(): Long = SuperLaunch.getTimeoutMillis()

    fun getLaunchSettings(): AppDelegateOptions.LaunchSettings? = launchSettings

    class Builder(
        private val taskFactory: TaskFactory<String, Void>,
        private val launchSettings: AppDelegateOptions.LaunchSettings?,
        private val stageListener: StageListener<String>?
    ) {
        /**
         * Hands the settings' task registry to the factory, so queued ids become its tasks. Without
         * launch settings (or a registry) every id stays unknown and no task runs.
         */
        fun build(): SchedulerConfiguration {
            val provider = launchSettings?.getTaskProvider()
            if (provider != null) {
                taskFactory.setTaskProvider { id -> provider.getTask(id) }
            }
            return SchedulerConfiguration(taskFactory, launchSettings, stageListener)
        }
    }
}
