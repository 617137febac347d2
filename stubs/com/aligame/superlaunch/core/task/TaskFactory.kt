// Stand-in for the AliGame SuperLaunch SDK's task factory (not served by any registry).
package com.aligame.superlaunch.core.task

/**
 * Turns a task id into a task. The ids are resolved through the provider installed with
 * [setTaskProvider]; without one every id is unknown.
 */
open class TaskFactory<K, R> {

    @Volatile
    private var provider: ((K) -> Task<K, R>?)? = null

    fun setTaskProvider(provider: ((K) -> Task<K, R>?)?) {
        this.provider = provider
    }

    fun hasTaskProvider(): Boolean = provider != null

    /**
     * Returns the task registered under [id], or null when the id is unknown.
     */
    open fun createTask(id: K): Task<K, R>? = provider?.invoke(id)
}
