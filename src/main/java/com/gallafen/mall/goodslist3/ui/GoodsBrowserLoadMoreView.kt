/*
 * A SmartRefreshLayout footer made of one centred white TextView whose text follows the load
 * state. onStateChanged and onFinish set the text while a load runs. setNoMoreData switches to the
 * end text, and while that flag stays set it keeps the other two from overwriting it.
 */
package com.gallafen.mall.goodslist3.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/** The load-more footer under the image-mode goods browser: one line telling the loading state. */
class GoodsBrowserLoadMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshFooter {

    private val textView = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        setPadding(0, 36, 0, 36)
        text = TEXT_PULL
    }

    /**
     * Once this is true, only setNoMoreData changes the text again.
     */
    private var noMoreData = false

    init {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the footer is full width and as tall as
        // the text plus its 36px top and bottom padding.
        addView(textView, RelativeLayout.LayoutParams(-1, -2))
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (noMoreData) return
        textView.text = when (newState) {
            RefreshState.Loading, RefreshState.LoadReleased -> TEXT_LOADING
            RefreshState.ReleaseToLoad -> TEXT_RELEASE
            else -> TEXT_PULL
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // A failed load keeps the failure text until the next state change. The value from
        // SimpleComponent is returned unchanged.
        if (!noMoreData) textView.text = if (success) TEXT_PULL else TEXT_FAILED
        return super.onFinish(refreshLayout, success)
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        // Returning true tells the layout that this footer shows the no-more-data state itself.
        textView.text = if (noMoreData) TEXT_NO_MORE else TEXT_PULL
        return true
    }

    companion object {
        const val TEXT_PULL = "上滑加载更多"
        const val TEXT_RELEASE = "释放加载更多"
        const val TEXT_LOADING = "加载中..."
        const val TEXT_FAILED = "加载失败"
        const val TEXT_NO_MORE = "没有更多商品了"
    }
}
