package com.gallafen.mall.goodslist3.ui

import androidx.viewpager2.widget.ViewPager2

/** Moves a pager to a page, once its adapter holds that page. */
object PageScroller {
    @JvmStatic
    fun setCurrentItem(viewPager: ViewPager2, position: Int, smoothScroll: Boolean) {
        val count = viewPager.adapter?.itemCount ?: 0
        if (position < 0 || position >= count) return
        viewPager.setCurrentItem(position, smoothScroll)
    }
}
