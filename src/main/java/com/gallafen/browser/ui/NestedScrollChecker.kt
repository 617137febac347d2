/*
 * Answers a WebNestedScrollView's nested-scroll questions from two sources. Upward scrolling
 * depends on whether the AppBarLayout has collapsed by its whole scroll range. Downward scrolling
 * depends on whether the fragment's web core view has a positive vertical scroll offset. Each
 * method first hands off to the surgeon dispatcher when InstrumentAPI reports support for its key.
 */
package com.gallafen.browser.ui

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.browser.ucwebview.WebNestedScrollView

class NestedScrollChecker internal constructor(private val appBarLayout: AppBarLayout, private val fragment: UcWebFragment) :
    WebNestedScrollView.NestedScrollHandler {

    override fun canScrollUp(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "-313245658")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "-313245658",
                arrayOf(this)
            ) as Boolean
        }
        // AppBarLayout 完全折叠时返回 true
        val measuredHeight = appBarLayout.bottom - appBarLayout.top - appBarLayout.totalScrollRange
        // The bar's height minus its scroll range is the collapsed bottom position. For example,
        // top 0, bottom 300 and range 200 give 100, so this holds only once the bar has moved up
        // until bottom is 100 or less.
        return appBarLayout.bottom <= measuredHeight
    }

    override fun canScrollDown(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "1757277887")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1757277887", arrayOf(this)) as Boolean
        }
        // A missing web view or core view counts as not scrollable down, and so does a page
        // scrolled exactly to its top (scrollY 0).
        return fragment.mWebView?.coreView != null && (fragment.mWebView?.coreView?.scrollY ?: 0) > 0
    }

    companion object {
        /**
         * The flag is shared by all instances. Each method checks it through InstrumentAPI.support
         * before running its own logic.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
