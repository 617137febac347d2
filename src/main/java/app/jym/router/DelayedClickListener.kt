package app.jym.router

import android.os.SystemClock
import android.view.View

/** Runs [action] on a click, and ignores further clicks until [delay] ms have passed since it ran. */
class DelayedClickListener(private val action: (View) -> Unit, private val delay: Long) : View.OnClickListener {
    private var lastRun = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastRun != 0L && now - lastRun < delay) return
        lastRun = now
        action(v)
    }
}
