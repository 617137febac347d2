// Stand-in for the AliGame SuperLaunch SDK's stage scheduler (not served by any registry).
package com.aligame.superlaunch.scheduler

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.aligame.superlaunch.core.Apps
import com.aligame.superlaunch.core.TaskChain
import com.aligame.superlaunch.core.TaskStates
import com.aligame.superlaunch.core.task.Task
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Raises launch stages by name. For each stage the stage listener fills a [TaskChain] with task
 * ids; the scheduler resolves each id through the configured task factory and runs it. Every task
 * id runs at most once per process; a chained task waits for the one before it.
 *
 * This base scheduler serves a secondary process: [start] raises "stage_<process suffix>_app_create"
 * (e.g. "stage_channel_app_create" in the ":channel" process). Events raise a stage named as the
 * event ([triggerEvent]).
 */
open class LaunchScheduler(protected val configuration: SchedulerConfig) {

    /** Where the tasks of a stage run. */
    protected enum class Mode {
        /** All tasks run on the calling thread before the stage call returns. */
        SYNC,
        /** Tasks flagged to run immediately run inline; the others are posted to the main thread. */
        MAIN,
        /** The whole stage runs on the launch worker thread. */
        WORKER
    }

    protected val mainHandler = Handler(Looper.getMainLooper())

    /** A new scheduler is a new launch: task records of an earlier one do not carry over. */
    private val launch = TaskStates.reset()

    private val started = AtomicBoolean(false)

    fun isStarted(): Boolean = started.get()

    /** Marks the scheduler started; false when it already was. */
    protected fun markStarted(): Boolean = started.compareAndSet(false, true)

    open fun start() {
        if (!markStarted()) return
        val process = Apps.currentProcessName()
        val suffix = process?.substringAfter(':', "")?.takeIf { it.isNotEmpty() } ?: "main"
        raiseStage("stage_${suffix}_app_create", Mode.SYNC)
    }

    /**
     * Raises the stage named [eventName] (e.g. "login", "indexFinish") on the main thread. Events
     * before [start] are dropped.
     */
    open fun triggerEvent(eventName: String, extra: Any?) {
        if (!isStarted()) {
            Log.w(TAG, "event $eventName before start, dropped")
            return
        }
        raiseStage(eventName, Mode.MAIN)
    }

    protected fun raiseStage(stageName: String, mode: Mode) {
        when (mode) {
            Mode.SYNC -> doRaise(stageName, mode)
            Mode.MAIN -> runOnMain { doRaise(stageName, mode) }
            Mode.WORKER -> worker.execute { doRaise(stageName, mode) }
        }
    }

    protected fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
    }

    /** Runs [action] the next time the main thread has nothing else to do. */
    protected fun onMainIdle(action: () -> Unit) {
        Looper.getMainLooper().queue.addIdleHandler {
            action()
            false
        }
        // Wakes the main loop, so it goes idle (and runs the handler) after this message.
        mainHandler.post { }
    }

    private fun doRaise(stageName: String, mode: Mode) {
        // A stage an earlier launch left queued (idle handler, worker) must not run in this one.
        if (launch != TaskStates.launch) return
        val record = StageRecord(stageName)
        val chain = TaskChain<String>(stageName)
        try {
            configuration.getStageListener()?.onStage(stageName, chain)
        } catch (t: Throwable) {
            Log.e(TAG, "stage listener failed at $stageName", t)
        }
        val entries = chain.getEntries()
        Log.d(TAG, "stage $stageName: ${entries.size} entries")
        val plain = entries.filter { !it.delayed }
        // One extra count keeps the stage open until every entry has been handed out.
        record.pending.set(plain.size + 1)
        for (entry in plain) {
            dispatch(entry.ids, mode, record)
        }
        record.unitDone()
        val delayed = entries.filter { it.delayed }
        if (delayed.isNotEmpty()) {
            val delay = configuration.getDelayedTaskMillis()
            val runDelayed = Runnable {
                val delayedRecord = StageRecord("$stageName#delayed")
                delayedRecord.pending.set(delayed.size + 1)
                val delayedMode = if (mode == Mode.WORKER) Mode.WORKER else Mode.SYNC
                delayed.forEach { runSequence(it.ids, 0, delayedMode, delayedRecord) }
                delayedRecord.unitDone()
            }
            if (mode == Mode.WORKER) {
                worker.schedule(runDelayed, delay, TimeUnit.MILLISECONDS)
            } else {
                mainHandler.postDelayed(runDelayed, delay)
            }
        }
    }

    private fun dispatch(ids: List<String>, mode: Mode, record: StageRecord) {
        val first = configuration.getTaskFactory().createTask(ids[0])
        val inline = mode != Mode.MAIN || first?.isRunImmediately() == true
        if (inline) {
            runSequence(ids, 0, mode, record)
        } else {
            mainHandler.post { runSequence(ids, 0, mode, record) }
        }
    }

    /**
     * Runs ids[index..] in order. A task already run elsewhere is not run again; when it is still
     * running, the rest of the chain continues once it has finished. An unknown id stops its chain,
     * since the tasks after it depend on it.
     */
    private fun runSequence(ids: List<String>, index: Int, mode: Mode, record: StageRecord) {
        var i = index
        while (i < ids.size) {
            val id = ids[i]
            val task = configuration.getTaskFactory().createTask(id)
            if (task == null) {
                Log.w(TAG, "stage ${record.stageName}: no task registered for id $id")
                record.missing.add(id)
                break
            }
            if (TaskStates.tryStart(id)) {
                runTask(task, record)
            } else if (!TaskStates.isFinished(id) && i + 1 < ids.size) {
                val next = i + 1
                TaskStates.whenFinished(id, Runnable {
                    continueIn(mode) { runSequence(ids, next, mode, record) }
                })
                return
            }
            i++
        }
        record.unitDone()
    }

    private fun continueIn(mode: Mode, action: () -> Unit) {
        if (mode == Mode.WORKER) worker.execute(action) else runOnMain(action)
    }

    private fun runTask(task: Task<String, Void>, record: StageRecord) {
        val id = task.getId()
        val begin = SystemClock.uptimeMillis()
        var failure: Throwable? = null
        try {
            task.run()
        } catch (t: Throwable) {
            failure = t
            Log.e(TAG, "task $id failed", t)
        } finally {
            val cost = SystemClock.uptimeMillis() - begin
            record.tasks[id] = cost
            if (failure != null) record.failed.add(id)
            val timeout = configuration.getTaskTimeoutMillis()
            if (timeout > 0 && cost > timeout) {
                record.slow.add(id)
                Log.w(TAG, "task $id took ${cost}ms (limit ${timeout}ms)")
            }
            TaskStates.markFinished(id, failure)
        }
    }

    private inner class StageRecord(val stageName: String) {
        val begin = SystemClock.uptimeMillis()
        val pending = AtomicInteger(0)
        val tasks: MutableMap<String, Long> = java.util.Collections.synchronizedMap(LinkedHashMap())
        val failed: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
        val slow: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
        val missing: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

        fun unitDone() {
            if (pending.decrementAndGet() != 0) return
            val monitor = configuration.getLaunchMonitor() ?: return
            val data = LinkedHashMap<String, Any?>()
            data["stage"] = stageName
            data["start"] = begin - configuration.getStartUptimeMillis()
            data["cost"] = SystemClock.uptimeMillis() - begin
            data["tasks"] = LinkedHashMap(tasks)
            if (failed.isNotEmpty()) data["failed"] = ArrayList(failed)
            if (slow.isNotEmpty()) data["slow"] = ArrayList(slow)
            if (missing.isNotEmpty()) data["missing"] = ArrayList(missing)
            try {
                monitor.onStageFinished(stageName, data)
            } catch (t: Throwable) {
                Log.e(TAG, "launch monitor failed at $stageName", t)
            }
        }
    }

    companion object {
        const val TAG = "SuperLaunch"
    }
}

/** The launch worker: one thread, so worker stages run their tasks in queue order. */
private val worker: ScheduledExecutorService by lazy {
    ScheduledThreadPoolExecutor(1) { r ->
        Thread(r, "superlaunch-worker").apply { isDaemon = true }
    }
}
