/*
 * Title row whose string data is ignored. Each bind sets a click handler that reports a block
 * click with no block and a show flag of false.
 */
package com.gallafen.mall.usercenter.holder

import android.view.View
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.MineLayouts

class TitleInfoBlockHolder(itemView: View) : LogViewHolder<String>(itemView) {
    override fun onBindData(data: String?) {
        super.onBindData(data)
        // itemPosition is read inside the lambda, so it takes its value when the tap happens, not
        // at bind time.
        itemView.setOnClickListener { (listener as BlockClickListener?)?.onBlockClick(null, itemPosition, false) }
    }

    companion object {
        private val LAYOUT = MineLayouts.titleInfoBlock

        fun getLayout(): Int {
            return LAYOUT
        }
    }
}
