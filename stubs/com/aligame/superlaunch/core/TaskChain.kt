// Stand-in for the AliGame SuperLaunch SDK's stage pipeline (not served by any registry).
package com.aligame.superlaunch.core

import java.util.Collections

/**
 * The pipeline a stage listener fills while a stage is raised: plain tasks, delayed tasks, and
 * chains whose tasks run one after another, each only once the one before it has finished.
 * The scheduler runs the entries in the order they were added.
 */
class TaskChain<K>(private val stageName: String) {

    /** One pipeline entry: a sequence of task ids (one id for a plain task). */
    class Entry<K>(val ids: List<K>, val delayed: Boolean)

    private val entries = ArrayList<Entry<K>>()

    fun getStageName(): String = stageName

    fun addTask(id: K): TaskChain<K> {
        synchronized(entries) { entries.add(Entry(listOf(id), false)) }
        return this
    }

    /**
     * Adds a task that runs after the stage's other tasks, once the scheduler's delay has passed.
     */
    fun addDelayedTask(id: K): TaskChain<K> {
        synchronized(entries) { entries.add(Entry(listOf(id), true)) }
        return this
    }

    /**
     * Adds tasks that run in the given order; each starts only after the previous one finished.
     */
    fun addChainedTasks(vararg ids: K): TaskChain<K> {
        if (ids.isEmpty()) return this
        synchronized(entries) { entries.add(Entry(ids.toList(), false)) }
        return this
    }

    fun getEntries(): List<Entry<K>> = synchronized(entries) { Collections.unmodifiableList(ArrayList(entries)) }

    fun isEmpty(): Boolean = synchronized(entries) { entries.isEmpty() }
}
