/*
 * Holds a divider row with no binding; LAYOUT is the layout registered for view type 4 in
 * BizMsgAdapterCreator.
 */
package com.gallafen.mall.message.ui

import android.view.View
import com.gallafen.mall.message.R
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class DividerViewHolder(itemView: View) : ItemViewHolder<BizMessageItem>(itemView) {

    companion object {
        val LAYOUT: Int = R.layout.msg_center_divider

    }
}
