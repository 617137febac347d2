// Stand-in for the AliGame SuperLaunch SDK's launch progress callback (not served by any registry).
package com.aligame.superlaunch.core

/**
 * Receives the scheduler's timings: each stage once its tasks have finished, and the boot once the
 * first screen of the launch has settled.
 */
interface LaunchMonitor {
    fun onStageFinished(stageName: String, data: Map<String, Any?>)

    fun onBootFinished(durationMillis: Long)
}
