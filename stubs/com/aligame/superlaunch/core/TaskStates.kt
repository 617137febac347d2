// Stand-in for the AliGame SuperLaunch SDK's task state book (not served by any registry).
package com.aligame.superlaunch.core

import java.util.concurrent.ConcurrentHashMap

/**
 * Record of which task ids have started and finished in the current launch (a process has one
 * launch; each new scheduler starts a new record). A task runs at most once per launch; anyone may
 * wait for a task id to finish.
 */
object TaskStates {

    enum class State { RUNNING, FINISHED }

    private val states = ConcurrentHashMap<String, State>()
    private val failures = ConcurrentHashMap<String, Throwable>()
    private val waiters = HashMap<String, MutableList<Runnable>>()

    /**
     * Marks [id] as running. Returns false when it already started (or finished) before.
     */
    @JvmStatic
    fun tryStart(id: String): Boolean = states.putIfAbsent(id, State.RUNNING) == null

    @JvmStatic
    fun markFinished(id: String, failure: Throwable? = null) {
        if (failure != null) failures[id] = failure
        val toRun: List<Runnable>
        synchronized(waiters) {
            states[id] = State.FINISHED
            toRun = waiters.remove(id) ?: emptyList()
        }
        toRun.forEach { it.run() }
    }

    @JvmStatic
    fun isStarted(id: String): Boolean = states.containsKey(id)

    @JvmStatic
    fun isFinished(id: String): Boolean = states[id] == State.FINISHED

    @JvmStatic
    fun getFailure(id: String): Throwable? = failures[id]

    /**
     * Runs [action] once [id] has finished: at once (on this thread) when it already has, else on
     * the thread that finishes it.
     */
    @JvmStatic
    fun whenFinished(id: String, action: Runnable) {
        synchronized(waiters) {
            if (states[id] != State.FINISHED) {
                waiters.getOrPut(id) { ArrayList() }.add(action)
                return
            }
        }
        action.run()
    }

    /**
     * Forgets every record: a new launch (a new scheduler) begins. Tasks waited on by the old
     * launch are no longer waited for. Returns the new launch's number.
     */
    @JvmStatic
    fun reset(): Int {
        synchronized(waiters) {
            states.clear()
            failures.clear()
            waiters.clear()
            return ++launch
        }
    }

    /** The number of the current launch (the last [reset]). */
    @Volatile
    @JvmStatic
    var launch = 0
        private set

    @JvmStatic
    fun removeWaiter(id: String, action: Runnable) {
        synchronized(waiters) { waiters[id]?.remove(action) }
    }
}
