// Stand-in for the AliGame SuperLaunch SDK's stage callback (not served by any registry).
package com.aligame.superlaunch.core

/**
 * Told each stage the scheduler raises; it queues the stage's task ids on the pipeline.
 */
interface StageListener<K> {
    fun onStage(stageName: String?, pipeline: TaskChain<K>?)
}
