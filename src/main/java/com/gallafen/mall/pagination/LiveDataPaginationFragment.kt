package com.gallafen.mall.pagination

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.template.loadmore.ILoadMoreListener
import com.r2.diablo.arch.component.hradapter.template.loadmore.LoadMoreView
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult

/**
 * A page showing one paged list. The subclass gives the adapter, asks for a page in
 * [requestRemoteData] and posts each answer (a [PageData] or an error) to
 * [getPaginationDataLiveData]; this page puts the rows into the first RecyclerView of the content
 * layout, asks for the next page when the load-more footer comes into view, and shows loading,
 * empty and error states for the first page.
 */
abstract class LiveDataPaginationFragment<T> : BaseDataFragment() {

    private var recyclerView: RecyclerView? = null
    private var loadMoreView: LoadMoreView? = null
    private var loadingView: View? = null
    private var currentPage = 0
    private var loading = false

    abstract fun getContentAdapter(): RecyclerViewAdapter<T>

    abstract fun getPaginationDataLiveData(): LiveData<ResponseResult<PageData<T>>>

    /** Asks for page [page] (1 = first); the answer comes through [getPaginationDataLiveData]. */
    abstract fun requestRemoteData(page: Int)

    /** Layout shown over the page while the first page loads; 0 for none. */
    open fun loadingLayout(): Int = 0

    open fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    /** Whether the list may be refreshed by pulling it down (the layout provides the gesture). */
    open fun isCanPull(): Boolean = false

    /** True when the subclass loads the first page itself instead of on page start. */
    open fun isIgnoreAutoLoadFirst(): Boolean = false

    /** The footer asking for more pages; null for a list without paging. */
    open fun getLoadMoreView(recyclerView: RecyclerView?, listener: ILoadMoreListener): LoadMoreView? {
        val context = recyclerView?.context ?: return null
        return LoadMoreView.newInstance(context).apply {
            setLoadingView(footerText("加载中..."))
            setErrorView(footerText("加载失败，点击重试"))
            setNoMoreView(footerText("没有更多了"))
            setLoadMoreListener(listener)
        }
    }

    private fun footerText(text: String): TextView = TextView(requireContext()).apply {
        this.text = text
        gravity = Gravity.CENTER
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    override fun onInitView(rootView: View) {
        super.onInitView(rootView)
        val list = findRecyclerView(rootView) ?: return
        recyclerView = list
        list.layoutManager = getLayoutManager()
        val adapter = getContentAdapter()
        list.adapter = adapter
        loadMoreView = getLoadMoreView(list, ILoadMoreListener { remoteData(false) })?.also {
            it.hide()
            adapter.addFooter(it)
        }
        getPaginationDataLiveData().observe(viewLifecycleOwner) { onPageResult(it) }
    }

    override fun initData() {
        super.initData()
        if (!isIgnoreAutoLoadFirst()) {
            remoteData(true)
        }
    }

    /** Loads the first page again ([refresh]) or the page after the last one shown. */
    fun remoteData(refresh: Boolean) {
        if (refresh) {
            currentPage = 0
            if (getContentAdapter().itemCount - getContentAdapter().footerCount <= 0) {
                showLoading()
            }
        }
        loading = true
        requestRemoteData(currentPage + 1)
    }

    /** Asks for the first page again; [showLoading] puts the loading state up while it comes. */
    fun loadFirstPage(showLoading: Boolean) {
        currentPage = 0
        if (showLoading) showLoading()
        loading = true
        requestRemoteData(1)
    }

    private fun onPageResult(result: ResponseResult<PageData<T>>?) {
        result ?: return
        loading = false
        val adapter = getContentAdapter()
        val pageData = result.data
        if (result.isSuccess && pageData != null) {
            if (pageData.no <= 1) {
                adapter.setAll(pageData.data)
            } else {
                adapter.addAll(pageData.data)
            }
            currentPage = pageData.no
            if (pageData.hasNext) loadMoreView?.showHasMoreStatus() else if (adapter.itemCount - adapter.footerCount > 0) loadMoreView?.showNoMoreStatus() else loadMoreView?.hide()
            if (adapter.itemCount - adapter.footerCount == 0) showEmpty() else showContent()
        } else if (adapter.itemCount - adapter.footerCount <= 0) {
            showError()
        } else {
            loadMoreView?.showLoadMoreErrorStatus()
        }
    }

    override fun showLoading() {
        super.showLoading()
        val layout = loadingLayout()
        val root = mRootView as? ViewGroup ?: return
        if (layout != 0 && loadingView == null) {
            loadingView = LayoutInflater.from(root.context).inflate(layout, root, false).also {
                root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    private fun removeLoadingView() {
        loadingView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        loadingView = null
    }

    override fun showContent() {
        super.showContent()
        removeLoadingView()
    }

    override fun showEmpty() {
        super.showEmpty()
        removeLoadingView()
    }

    override fun showError() {
        super.showError()
        removeLoadingView()
    }

    private fun findRecyclerView(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findRecyclerView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
