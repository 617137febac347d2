// Stand-in for the AliGame SuperLaunch SDK's lifecycle-bound task waiter (not served by any registry).
package com.aligame.superlaunch.task

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.aligame.superlaunch.core.TaskStates

/**
 * Calls back on the main thread once a launch task has finished, for as long as the owner lives.
 */
object LifecycleTaskRunner {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs [callback] once the task [taskId] has finished: at once when it already has (on the main
     * thread), else when it finishes. Nothing runs when [owner] is destroyed first.
     */
    @JvmStatic
    fun observeTask(taskId: String, owner: LifecycleOwner, callback: Runnable) {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        if (TaskStates.isFinished(taskId) && Looper.myLooper() == Looper.getMainLooper()) {
            callback.run()
            return
        }
        var done = false
        lateinit var observer: LifecycleEventObserver
        val waiter = Runnable {
            mainHandler.post {
                if (!done && lifecycle.currentState != Lifecycle.State.DESTROYED) {
                    done = true
                    lifecycle.removeObserver(observer)
                    callback.run()
                }
            }
        }
        observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                done = true
                TaskStates.removeWaiter(taskId, waiter)
                lifecycle.removeObserver(observer)
            }
        }
        lifecycle.addObserver(observer)
        TaskStates.whenFinished(taskId, waiter)
    }
}
