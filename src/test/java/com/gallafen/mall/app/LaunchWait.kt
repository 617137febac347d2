package com.gallafen.mall.app

import android.os.Looper
import com.aligame.superlaunch.core.TaskStates
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * Runs the main looper until [done] holds: the launch worker (which an earlier launch may still hold) and
 * network threads post their results back to it. Fails, naming [what], after [timeoutMs].
 */
fun awaitMain(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs)
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) break
        if (System.nanoTime() > end) throw AssertionError("$what: not within $timeoutMs ms")
        Thread.sleep(5) // between looks, not instead of one
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Waits until the launch task [id] has finished in the current launch, as the scheduler records it (TaskStates). */
fun awaitLaunchTask(id: String) = awaitMain("launch task $id finished") { TaskStates.isFinished(id) }
