/*
 * Supplies the layout for the network item in the message list; the holder binds no data, so it
 * only shows that layout's fixed content.
 */
package com.gallafen.mall.message.ui

import android.view.View
import com.gallafen.mall.message.MessageLayouts
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class NetworkViewHolder(itemView: View): ItemViewHolder<BizMessageItem>(itemView) {
    companion object {
        private val LAYOUT = MessageLayouts.item_message_network
        fun getLayout():Int{
            return LAYOUT;
        }
    }
}
