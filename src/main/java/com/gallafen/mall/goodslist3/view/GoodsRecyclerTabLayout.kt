package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.r2.diablo.arch.component.hradapter.model.IObservableList

/**
 * The category tabs of the game index: a [RecyclerTabLayout] whose tab holders also report taps
 * and exposures to an [OnItemListener] (for stats).
 */
class GoodsRecyclerTabLayout<D> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerTabLayout<D>(context, attrs, defStyleAttr) {

    /** Told about tab taps (before the tab is selected) and tab exposures. */
    interface OnItemListener {
        /** Returns true to consume the tap (the tab is then not selected). */
        fun onItemClicked(view: View, list: IObservableList<*>, position: Int, data: Any?): Boolean

        fun onItemExposed(data: GoodsCategoryBean?, position: Int)
    }

    /** What a tab holder reports its exposure to. */
    interface GoodsTabEventListener {
        fun exposure(bean: GoodsCategoryBean?, position: Int)
    }

    /** The listener of every tab holder: selection as usual, plus tap and exposure reports. */
    private inner class TabListener : DefaultTabEventListener<D>(), GoodsTabEventListener {
        override fun onItemClicked(view: View?, list: IObservableList<*>?, position: Int, data: D) {
            val consumed = view != null && list != null &&
                    itemListener?.onItemClicked(view, list, position, data) == true
            if (!consumed) {
                super.onItemClicked(view, list, position, data)
            }
        }

        override fun exposure(bean: GoodsCategoryBean?, position: Int) {
            itemListener?.onItemExposed(bean, position)
        }
    }

    private var itemListener: OnItemListener? = null

    fun setListener(listener: OnItemListener?) {
        itemListener = listener
    }

    override fun createTabEventListener(): DefaultTabEventListener<D> = TabListener()
}
