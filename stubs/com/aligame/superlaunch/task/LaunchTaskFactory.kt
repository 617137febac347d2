// Stand-in for the AliGame SuperLaunch SDK's launch task factory (not served by any registry).
package com.aligame.superlaunch.task

import com.aligame.superlaunch.core.task.Task
import com.aligame.superlaunch.core.task.TaskFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Task factory of the main process: an id asked for again gets the same task instance, so a task
 * queued in several stages or chains is one task.
 */
open class LaunchTaskFactory<K : Any, R> : TaskFactory<K, R>() {

    private val created = ConcurrentHashMap<K, Task<K, R>>()

    override fun createTask(id: K): Task<K, R>? {
        created[id]?.let { return it }
        val task = super.createTask(id) ?: return null
        return created.putIfAbsent(id, task) ?: task
    }
}
