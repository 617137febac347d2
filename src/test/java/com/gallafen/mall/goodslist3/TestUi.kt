/*
 * Helpers shared by the Robolectric UI tests. waitUntil runs in rounds: it drains the main looper,
 * checks the condition, then sleeps 10 ms, and it fails once the deadline has passed. Between
 * rounds, answers posted from the gateway's threads reach the main thread. tapRow and rowView
 * first lay a RecyclerView out 1080 px wide, because a row has a view holder only after it has
 * been laid out.
 */
package com.gallafen.mall.goodslist3

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until cond holds (network answers arrive on other threads). */
fun waitUntil(what: String, timeoutMs: Long = 8000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/** Lays the list out and taps the row at position. */
fun RecyclerView.tapRow(position: Int) {
    layoutFully()
    val holder = findViewHolderForAdapterPosition(position) ?: error("no row $position in $this")
    holder.itemView.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun RecyclerView.rowView(position: Int): View {
    layoutFully()
    return findViewHolderForAdapterPosition(position)?.itemView ?: error("no row $position")
}

fun View.layoutFully() {
    // The height is AT_MOST 4000 px, so a list takes its content's height up to that limit. Rows
    // that fall below it get no holder, and tapRow or rowView then throws.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    // The height is kept at 1 px or more, so an empty list still gets a layout pass.
    layout(0, 0, 1080, measuredHeight.coerceAtLeast(1))
}
