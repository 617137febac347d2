// Stand-in for the AliGame SuperLaunch SDK's scheduler configuration contract (not served by any registry).
package com.aligame.superlaunch.scheduler

import android.os.Process
import com.aligame.superlaunch.core.LaunchMonitor
import com.aligame.superlaunch.core.StageListener
import com.aligame.superlaunch.core.task.TaskFactory

/**
 * What a scheduler needs: where task ids become tasks, who fills each stage, and where the
 * timings go.
 */
interface SchedulerConfig {

    fun getTaskFactory(): TaskFactory<String, Void>

    fun getStageListener(): StageListener<String>?

    fun getLaunchMonitor(): LaunchMonitor? = null

    /** Uptime (SystemClock.uptimeMillis) at which the launch began. */
    fun getStartUptimeMillis(): Long = Process.getStartUptimeMillis()

    /** A task running longer than this is reported as slow; 0 turns the check off. */
    fun getTaskTimeoutMillis(): Long = 0L

    /** How long a delayed task waits after the other tasks of its stage were handed out. */
    fun getDelayedTaskMillis(): Long = 3000L
}
