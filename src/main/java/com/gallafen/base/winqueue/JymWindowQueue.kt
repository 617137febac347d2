package com.gallafen.base.winqueue

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager

/**
 * The app's pop-up windows, shown one at a time: a queued window waits until the one on screen is
 * dismissed (higher BaseWindowDialogFragment priority first); an immediate one is shown at once.
 * A window goes onto the given activity, or the current one.
 */
class JymWindowQueue private constructor() {

    private class Entry(val fragment: DialogFragment, val activity: FragmentActivity?)

    private val pending = ArrayList<Entry>()
    private var showing: DialogFragment? = null

    fun enqueue(fragment: DialogFragment, activity: FragmentActivity? = null, immediate: Boolean = false) {
        val entry = Entry(fragment, activity)
        if (immediate) {
            showNow(entry)
            return
        }
        val priority = priorityOf(fragment)
        val index = pending.indexOfFirst { priorityOf(it.fragment) < priority }
        if (index < 0) pending.add(entry) else pending.add(index, entry)
        if (showing == null) showNext()
    }

    fun show(fragment: DialogFragment, activity: FragmentActivity?, immediate: Boolean) =
        enqueue(fragment, activity, immediate)

    /** Windows still waiting. */
    fun pendingCount(): Int = pending.size

    private fun priorityOf(fragment: DialogFragment): Int = (fragment as? BaseWindowDialogFragment)?.getPriority() ?: 0

    private fun showNext() {
        while (showing == null && pending.isNotEmpty()) {
            val entry = pending[0]
            showNow(entry)
            // One that cannot be shown yet waits at the head, unless its own activity is gone.
            if (showing !== entry.fragment && entry.activity?.let { it.isFinishing || it.isDestroyed } != true) break
            pending.remove(entry)
        }
    }

    private fun showNow(entry: Entry) {
        val host = entry.activity ?: (ActivityStatusManager.getInstance().getCurrentActivity() as? FragmentActivity)
        val manager = host?.takeUnless { (it as Activity).isFinishing }?.supportFragmentManager
        if (manager == null || manager.isDestroyed || manager.isStateSaved) {
            // The waiting windows are tried again once this activity is back in front.
            host?.takeUnless { it.isFinishing }?.lifecycle?.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event != Lifecycle.Event.ON_RESUME) return
                    source.lifecycle.removeObserver(this)
                    if (showing == null) showNext()
                }
            })
            return
        }
        val fragment = entry.fragment
        showing = fragment
        fragment.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    if (showing === fragment) {
                        showing = null
                        showNext()
                    }
                }
            }
        })
        fragment.show(manager, fragment.javaClass.name)
    }

    companion object {
        private val INSTANCE = JymWindowQueue()

        @JvmStatic
        fun getInstance(): JymWindowQueue = INSTANCE
    }
}
