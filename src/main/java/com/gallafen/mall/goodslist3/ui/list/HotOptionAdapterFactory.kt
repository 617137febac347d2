/*
 * Builds the adapter for hot filter options and picks each row's layout from that item's own lines
 * value. Both view types use the same holder class and the same listener, and only the layout
 * differs. A lines value other than 1 or 2 has no layout registered here.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.content.Context

import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

import res.LayoutIds

object HotOptionAdapterFactory {

    @JvmStatic
    fun createAdapter(context: Context, listener: HotOptionListener?): RecyclerViewAdapter<GoodsHotOptionBean> {
        // 按行数区分单行/双行布局
        val factory: ItemViewHolderFactory<GoodsHotOptionBean> = ItemViewHolderFactory( { listData: List<GoodsHotOptionBean>, position: Int ->
            getLineCount(listData, position)
        })
        factory.add(1, LayoutIds.hotOptionOneLineItem, GoodsList3HotOptionViewHolder::class.java, listener)
        factory.add(2, LayoutIds.hotOptionTwoLineItem, GoodsList3HotOptionViewHolder::class.java, listener)
        return RecyclerViewAdapter(context, factory)
    }

    private fun getLineCount(listData: List<GoodsHotOptionBean>, position: Int): Int {
        return listData[position].lines
    }
}
