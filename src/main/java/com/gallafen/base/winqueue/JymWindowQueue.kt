package com.gallafen.base.winqueue

import android.app.Activity
import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.r2.diablo.arch.componnent.gundamx.core.Environment

/**
 * Shows the app's pop-up windows one at a time: a queued window waits until the one on screen is
 * closed; among waiting windows the higher priority (BaseWindowDialogFragment.getPriority) goes
 * first. `immediate` shows the window now, beside any other.
 */
class JymWindowQueue private constructor() {

    private class Entry(val dialog: DialogFragment, val activity: FragmentActivity?)

    private val waiting = ArrayList<Entry>()
    private var showing: DialogFragment? = null

    fun enqueue(dialog: DialogFragment, activity: Activity? = null, immediate: Boolean = false) {
        val host = (activity ?: Environment.get().currentActivity) as? FragmentActivity
        if (immediate) {
            display(Entry(dialog, host), false)
            return
        }
        waiting.add(Entry(dialog, host))
        waiting.sortByDescending { priority(it.dialog) }
        next()
    }

    fun enqueue(dialog: DialogFragment, immediate: Boolean) = enqueue(dialog, null, immediate)

    fun show(dialog: DialogFragment, activity: FragmentActivity?, immediate: Boolean) = enqueue(dialog, activity, immediate)

    /** Windows still waiting. */
    fun size(): Int = waiting.size

    private fun next() {
        if (showing != null) return
        while (waiting.isNotEmpty()) {
            val entry = waiting.removeAt(0)
            if (display(entry, true)) return
        }
    }

    /** Shows the window; false when it has no live activity to show in. */
    private fun display(entry: Entry, queued: Boolean): Boolean {
        val host = entry.activity ?: (Environment.get().currentActivity as? FragmentActivity) ?: return false
        if (host.isFinishing || host.supportFragmentManager.isStateSaved) return false
        val dialog = entry.dialog
        if (queued) {
            showing = dialog
            dialog.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && showing === dialog) {
                    showing = null
                    next()
                }
            })
        }
        dialog.show(host.supportFragmentManager, dialog.javaClass.name)
        return true
    }

    private fun priority(dialog: DialogFragment): Int = (dialog as? BaseWindowDialogFragment)?.priority ?: 0

    companion object {
        private val INSTANCE = JymWindowQueue()

        fun getInstance(): JymWindowQueue = INSTANCE
    }
}
