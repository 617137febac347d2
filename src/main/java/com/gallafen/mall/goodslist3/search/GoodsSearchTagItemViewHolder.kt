/*
 * Shows the word's data as the tag text and forwards taps on the remove view and on the whole row
 * to the holder's listener.
 */
package com.gallafen.mall.goodslist3.search

import android.view.View
import android.widget.TextView
import com.gallafen.mall.goodslist3.bean.SearchWord
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import res.ViewIds

/** One search tag: its text, and a remove mark. */
class GoodsSearchTagItemViewHolder(itemView: View) : ItemViewHolder<SearchWord>(itemView) {

    override fun onBindItemData(data: SearchWord) {
        super.onBindItemData(data)
        helper.getView<TextView>(ViewIds.searchTagText).text = data.data
        // The cast happens once per bind. When the listener is not a GoodsSearchTagCallback, both
        // taps do nothing.
        val callback = listener as? GoodsSearchTagCallback
        helper.getView<View>(ViewIds.searchTagRemove).setOnClickListener {
            callback?.onRemove(data)
        }
        itemView.setOnClickListener {
            callback?.onItemClick(data)
        }
    }
}
