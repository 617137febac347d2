// Stand-in for the AliGame SuperLaunch SDK's task base (not served by any registry).
package com.aligame.superlaunch.core.task

/**
 * One unit of launch work, known by its id. The scheduler asks the task factory for a task by id
 * and calls [run]; a task flagged with [shouldRunImmediately] runs on the thread that raises its
 * stage instead of being handed to the stage's queue.
 */
abstract class Task<K, R>(private val id: K) : Runnable {

    @Volatile
    private var runImmediately = false

    fun getId(): K = id

    fun shouldRunImmediately(immediately: Boolean) {
        runImmediately = immediately
    }

    fun isRunImmediately(): Boolean = runImmediately

    abstract override fun run()

    override fun toString(): String = "Task($id)"
}
