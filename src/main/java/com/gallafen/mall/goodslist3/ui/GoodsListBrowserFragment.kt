/*
 * Shows goods one per page in a ViewPager2, backed by a GoodsListViewModel3 shared under a scope
 * name from the arguments and used only through GoodsBrowserOperate. Each list-size emission sets
 * the adapter count. The first emission jumps to the starting item, and later ones close the
 * load-more footer and rebind the adapter. The next page is requested either when a selected page
 * nears the end or from the footer's load-more. On destroy, an exit stat reports how many distinct
 * positions were visited.
 */
package com.gallafen.mall.goodslist3.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.common.ext.sharedViewModels
import com.gallafen.mall.goodslist3.ui.list.GoodsListViewModel3
import com.gallafen.mall.goodslist3.utils.GoodsListViewModelFactory
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import logging.AppLogger
import res.LayoutIds
import res.ViewIds
import ui.scroll.attachSingleDirectionScroll
import na.StatHelper
import threading.MainThreadPoster

class GoodsListBrowserFragment : BaseBizRootViewFragment() {

    companion object {
        /**
         * Sets how close to the end a selected page must be to preload. With size 20, position 17
         * gives 20 - 17 = 3, which loads the next page, while position 16 gives 4, which does not.
         */
        private const val PRELOAD_LAST = 3
    }

    /**
     * Stays null until onInitView assigns the shared view model, so every use is null-safe.
     */
    private var goodsBrowserOperate: GoodsBrowserOperate? = null
    private var spmUrl: String? = null

    /**
     * Stays true until the first size emission positions the pager. After that, emissions only
     * finish load-more and rebind.
     */
    private var isFirst: Boolean = true
    fun isFirst(): Boolean {
        return isFirst
    }
    fun setFirst(flag:Boolean) {
        isFirst = flag
    }

    /**
     * The same set instance is handed to the adapter. Its size is sent as "num" in the exit stat.
     */
    private val visitSet: MutableSet<Int> = mutableSetOf()
    /**
     * Holds the list size at which the last preload was requested. Starting at -1 lets the first
     * check pass for any size, and a later load only happens once the size grows past it, so the
     * same page is not requested twice.
     */
    private var preLoadSize: Int = -1

    /**
     * Pull-to-refresh is turned off, leaving only load-more with a custom footer.
     */
    private fun initRefreshLayout(view: View) {
        view.findViewById<SmartRefreshLayout>(ViewIds.REFRESH_LAYOUT)?.let {
            it.setEnableRefresh(false)
        }
        view.findViewById<SmartRefreshLayout>(ViewIds.REFRESH_LAYOUT)?.let {
            it.setEnableLoadMore(true)
        }
        view.findViewById<SmartRefreshLayout>(ViewIds.REFRESH_LAYOUT)?.let {
            it.setRefreshFooter(GoodsBrowserLoadMoreView(requireContext()))
        }

        view.findViewById<SmartRefreshLayout>(ViewIds.REFRESH_LAYOUT)?.let {
            it.setOnLoadMoreListener { refreshLayout ->
                AppLogger.log("LoadMore getRecommendList")
                // Loads only if the current size is larger than preLoadSize. This listener reads
                // preLoadSize but never updates it.
                goodsBrowserOperate?.goodsListSizeLiveData?.value?.let {
                    if (it > preLoadSize) {
                        goodsBrowserOperate?.loadNextGoodsPage()
                    }
                }
            }
        }
    }

    override fun getContentLayout(): Int {
        requireActivity().viewModelStore
        return LayoutIds.LAYOUT_GOODS_LIST_BROWSE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when goodsParams is null or StatHelper.create returns null.
        goodsBrowserOperate?.goodsParams?.let {
            StatHelper.create(it, isExposure = false)?.apply {
                setSpm(this@GoodsListBrowserFragment.generateCurrentSpm("exitbtn"), this@GoodsListBrowserFragment)
                put("num", visitSet.size)
                put("spm_url", spmUrl)
                commit()
            }
        }
    }

    override fun onInitView(view: View) {
        initRefreshLayout(view)

        val shareScope = bundleWrapper.getString("SCOPE_VIEW_MODEL")
        spmUrl = bundleWrapper.getString("spm")

        // Both branches resolve the same type with the same scope and factory.
        val goodsListViewModel = when (bundleArguments.getString("PRE_FRAGMENT_NAME")) {
            "GoodsListFragment3" -> {
                val goodsListViewModel3 by sharedViewModels<GoodsListViewModel3>(shareScope, GoodsListViewModelFactory())
                goodsListViewModel3
            }
            else -> {
                val backViewModel: GoodsListViewModel3 by sharedViewModels(shareScope, GoodsListViewModelFactory())
                backViewModel
            }
        }
        goodsBrowserOperate = goodsListViewModel

        val goodsListBrowserAdapter = GoodsListBrowserAdapter(visitSet, goodsListViewModel, this)
        view.findViewById<ViewPager2>(ViewIds.VIEW_PAGER).let {
            it.adapter = goodsListBrowserAdapter
        }

        view.findViewById<ViewGroup>(ViewIds.VIEW_PAGER)?.apply {
            //去掉overScroll 禁掉首页 尾页左右滑动的反弹效果
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        // An emission equal to the adapter's current count means no new items, so load-more ends
        // as unsuccessful. With no next page, the footer ends after 300 ms and is marked as having
        // no more data.
        goodsBrowserOperate?.goodsListSizeLiveData?.observe(this ) {
            val oldSize = goodsListBrowserAdapter.getCount()
            if (it == oldSize) {
                view.findViewById<SmartRefreshLayout>(ViewIds.REFRESH_LAYOUT).finishLoadMore(false)
            }

            if (goodsBrowserOperate?.goodsListHasNextPage() != true) {
                view.findViewById<SmartRefreshLayout>(ViewIds.REFRESH_LAYOUT).finishLoadMore(300,true,true)
            }
            goodsListBrowserAdapter.setCount(it)

            if (isFirst()) {
                //通过key定位在pageData上的位置
                val flatItemPosition = goodsBrowserOperate?.getBrowserItemPositionByPagePosition(this.getBizLogPageBundleWrapper()?.getInt("itemPosition")?:0) ?: 0
                visitSet.add(flatItemPosition)
                view.findViewById<ViewPager2>(ViewIds.VIEW_PAGER)?.let {
                    // Jumps straight to the position, without animation.
                    PageScroller.setCurrentItem(it, flatItemPosition, false)
                }
                setFirst(false)
            } else {
                view.findViewById<SmartRefreshLayout>(ViewIds.REFRESH_LAYOUT).finishLoadMore()
                // Rebinding happens 300 ms after load-more is finished on the line above.
                MainThreadPoster.postDelayed(300) { goodsListBrowserAdapter.notifyDataSetChanged() }
            }
        }

        view.findViewById<ViewPager2>(ViewIds.VIEW_PAGER).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Reports the selected page to the model before the preload check.
                goodsBrowserOperate?.pageScrollToPosition(position)

                if (goodsBrowserOperate?.goodsListHasNextPage() != true) {
                    view.findViewById<SmartRefreshLayout>(ViewIds.REFRESH_LAYOUT).finishLoadMore(300,true,true)
                } else {
                    goodsBrowserOperate?.goodsListSizeLiveData?.value?.let {
                        // Requires both nearness to the end and a size beyond the last preload.
                        // Updating preLoadSize first stops further selections at the same size
                        // from loading again.
                        if (it - position <= PRELOAD_LAST && it > preLoadSize) {
                            preLoadSize = it
                            goodsBrowserOperate?.loadNextGoodsPage()
                        }
                    }
                }

            }
        })
        view.findViewById<ViewPager2>(ViewIds.VIEW_PAGER)?.let {
            // Keeps one page laid out on each side. Child 0 is taken as the ViewPager2's inner
            // RecyclerView, and the safe casts skip the calls if it is not.
            it.setOffscreenPageLimit(1)
            //设置预缓存
            (it.getChildAt(0) as? RecyclerView)?.setItemViewCacheSize(1)
            //禁止多个方向滚动
            (it.getChildAt(0) as? RecyclerView)?.attachSingleDirectionScroll()
        }

    }


    override fun getBizLogPageName(): String {
        return "goodlistimgmode"
    }

    override fun getPageBgColor(): Int {
        return Color.BLACK
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun lightStatusBar(): Boolean? {
        return false
    }

    /**
     * Does not call super, so no fragment state is written to outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Skips the default state saving.
    }

}
