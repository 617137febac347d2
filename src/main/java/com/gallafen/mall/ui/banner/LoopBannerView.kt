/*
 * Wraps a ViewPager2 and drives auto play with one self-reposting Runnable. updatePlaying is the
 * single gate: it starts the runnable when auto play is on, the view is attached and visible, and
 * there are at least two slides, and it stops it otherwise. setAutoPlay, setData, attach, detach
 * and visibility changes all call it.
 */
package com.gallafen.mall.ui.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter

/**
 * A banner that shows one slide at a time and, with auto play, moves to the next slide every
 * [INTERVAL_MS], starting over after the last. The slides are drawn by the adapter's holders.
 */
class LoopBannerView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val pager = ViewPager2(context)
    private var adapter: RecyclerViewAdapter<T>? = null
    private var autoPlay = false
    /**
     * True while nextSlide is scheduled; it keeps updatePlaying from posting a second copy.
     */
    private var playing = false

    private val nextSlide = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (count > 1) {
                // Wrapping from the last slide back to 0 jumps without animation: with 3 slides at
                // index 2, the target is 0 and smoothScroll is false.
                pager.setCurrentItem((pager.currentItem + 1) % count, pager.currentItem + 1 < count)
            }
            // stop clears both this flag and any pending post, which ends the cycle.
            if (playing) postDelayed(this, INTERVAL_MS)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        updatePlaying()
    }

    fun setAdapter(adapter: RecyclerViewAdapter<T>) {
        this.adapter = adapter
        pager.adapter = adapter
    }

    /** Shows [list] from its first slide. */
    fun setData(list: List<T>) {
        adapter?.setAll(list)
        // Resets to the first slide without animation. The item count may have crossed 1, so
        // playing is re-evaluated afterwards.
        pager.setCurrentItem(0, false)
        updatePlaying()
    }

    fun getCurrentItem(): Int = pager.currentItem

    fun getViewPager(): ViewPager2 = pager

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updatePlaying()
    }

    override fun onDetachedFromWindow() {
        // Stops the cycle before detaching so no tick stays queued.
        stop()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: android.view.View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updatePlaying()
    }

    private fun updatePlaying() {
        val shouldPlay = autoPlay && isAttachedToWindow && visibility == VISIBLE && (adapter?.itemCount ?: 0) > 1
        if (shouldPlay && !playing) {
            playing = true
            postDelayed(nextSlide, INTERVAL_MS)
        } else if (!shouldPlay) {
            stop()
        }
    }

    private fun stop() {
        playing = false
        removeCallbacks(nextSlide)
    }

    /** The pager's inner list, for callers that tune scrolling. */
    fun getRecyclerView(): RecyclerView? = pager.getChildAt(0) as? RecyclerView

    companion object {
        const val INTERVAL_MS = 3000L
    }
}
