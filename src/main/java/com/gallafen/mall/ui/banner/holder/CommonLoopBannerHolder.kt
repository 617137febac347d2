/*
 * Runs a horizontal, snapping RecyclerView found inside the item view as a small pager over the
 * bound slides. LogViewHolder's attach and detach hooks start and stop the loop runnable, and its
 * delayed visible hook reports the current slide. The loop, the scroll listener and that hook all
 * go through reportShown, which uses shownSlides so each slide is reported as shown at most once
 * per bind. Taps go straight to the listener.
 */
package com.gallafen.mall.ui.banner.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.ui.banner.model.CommonBannerInfo

/**
 * A banner row: its slides side by side, one page at a time, turning to the next every
 * [LOOP_INTERVAL_MS] while shown. Each slide reports to the row's [BannerActionListener] once when
 * it comes into view (isShow = true) and on a tap (isShow = false).
 */
class CommonLoopBannerHolder(itemView: View) : LogViewHolder<List<CommonBannerInfo>>(itemView) {

    /**
     * The first RecyclerView found in a depth-first walk, the item view itself included. When none
     * is found, every pager step is skipped.
     */
    private val pager: RecyclerView? = findPager(itemView)
    private val slides = ArrayList<CommonBannerInfo>()
    /**
     * CommonBannerInfo does not override equals, so this set tells slides apart by identity.
     */
    private val shownSlides = HashSet<CommonBannerInfo>()
    private var current = 0

    private val loop = object : Runnable {
        override fun run() {
            val list = pager ?: return
            if (slides.size > 1) {
                // Wraps around: with 3 slides and current at 2, the next is 0, reached by a smooth
                // scroll back across the row.
                current = (current + 1) % slides.size
                list.smoothScrollToPosition(current)
                reportShown(current)
            }
            // Reposts itself even with fewer than two slides; only onInvisibleToUser ends the
            // cycle.
            list.postDelayed(this, LOOP_INTERVAL_MS)
        }
    }

    init {
        pager?.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        pager?.let { PagerSnapHelper().attachToRecyclerView(it) }
        pager?.adapter = SlideAdapter()
        pager?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // After a swipe or scroll settles, current follows the page now fully in view. A
                // position of -1 means no page is fully visible, so current is kept.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    val position = lm.findFirstCompletelyVisibleItemPosition()
                    if (position >= 0) {
                        current = position
                        reportShown(position)
                    }
                }
            }
        })
    }

    override fun onBindData(data: List<CommonBannerInfo>?) {
        super.onBindData(data)
        slides.clear()
        // A new bind starts fresh, so the new slides are reported again.
        shownSlides.clear()
        data?.let { slides.addAll(it) }
        current = 0
        pager?.adapter?.notifyDataSetChanged()
        pager?.scrollToPosition(0)
        itemView.visibility = if (slides.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // The first exposure of the resting slide comes here, after LogViewHolder's delay, not on
        // attach.
        reportShown(current)
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Cleared first so that a re-attach never leaves two loops running.
        pager?.removeCallbacks(loop)
        pager?.postDelayed(loop, LOOP_INTERVAL_MS)
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        pager?.removeCallbacks(loop)
    }

    private fun reportShown(position: Int) {
        val info = slides.getOrNull(position) ?: return
        if (shownSlides.add(info)) {
            getListener<BannerActionListener>()?.onBannerAction(info, true)
        }
    }

    private inner class SlideAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context)
            // Each slide takes the parent's width so that one slide fills a page. Before the
            // parent is laid out its width is 0, and MATCH_PARENT is used instead.
            image.layoutParams = RecyclerView.LayoutParams(parent.width.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val info = slides[position]
            ImageUtils.loadImage(holder.itemView as ImageView, info.imageUrl)
            holder.itemView.contentDescription = info.title
            holder.itemView.setOnClickListener {
                getListener<BannerActionListener>()?.onBannerAction(info, false)
            }
        }

        override fun getItemCount(): Int = slides.size
    }

    companion object {
        const val LOOP_INTERVAL_MS = 4000L

        private fun findPager(view: View): RecyclerView? {
            if (view is RecyclerView) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findPager(view.getChildAt(i))?.let { return it }
                }
            }
            return null
        }
    }
}
