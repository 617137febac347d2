/*
 * Builds a LoadMoreView for a RecyclerViewAdapter from three inflated state views: loading, error
 * and no-more. It attaches the caller's listener, starts the view hidden and adds it to the
 * adapter as a header or footer. A file-level `$surgeonFlag` lets InstrumentAPI route the whole
 * call through surgeon$dispatch instead.
 */
package com.gallafen.mall.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.template.loadmore.ILoadMoreListener
import com.r2.diablo.arch.component.hradapter.template.loadmore.LoadMoreView
import res.MallViewIds
import res.MallLayouts

/**
 * 一键添加分页控件
 *
 * @param view 当前容器view
 * @param adapter 当前的列表
 * @param listener 加载监听的回调
 * @param noDataText 全部加载结束的文案
 * @param top 是否放在容器顶部
 */
fun addLoadMoreView(
    view: ViewGroup?,
    adapter: RecyclerViewAdapter<*>?,
    listener: ILoadMoreListener,
    noDataText: String = "-已显示所有商品-",
    top: Boolean = false
): LoadMoreView {
    if (InstrumentAPI.support(`$surgeonFlag`, "2087048049")) {
        return `$surgeonFlag`!!.`surgeon$dispatch`(
            "2087048049",
            arrayOf(view, adapter, listener, noDataText, top),
        ) as LoadMoreView
    } else{
        // The adapter's context is preferred; the container's is used only when the adapter is
        // null.
        val context = adapter?.context ?: view?.context
        val loadMoreView = LoadMoreView.newInstance(context)
        // Inflating with attachToRoot false uses view only for layout params; the state views are
        // not added to the container.
        val loadingView = LayoutInflater.from(context)
            .inflate(MallLayouts.view_loading, view, false)
        val errorView = LayoutInflater.from(context)
            .inflate(MallLayouts.error_view, view, false)
        val noMoreView = LayoutInflater.from(context)
            .inflate(MallLayouts.emty_view, view, false)
        // The no-more view shows noDataText, which defaults to the file's built-in literal.
        noMoreView.findViewById<TextView>(MallViewIds.tv_no_more).text = noDataText
        loadMoreView.setLoadingView(loadingView)
        loadMoreView.setErrorView(errorView)
        loadMoreView.setNoMoreView(noMoreView)
        loadMoreView.setLoadMoreListener(listener)
        loadMoreView.hide()
        // With a null adapter nothing is added, and the returned LoadMoreView is not attached
        // anywhere.
        if (top) adapter?.addHeader(loadMoreView)
        else adapter?.addFooter(loadMoreView)
        return loadMoreView
    }
}

@Transient
private var `$surgeonFlag`: ISurgeon? = null
