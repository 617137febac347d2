package com.gallafen.mall.im.viewholder

import android.view.View
import android.widget.TextView
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo

/** A text card (cards 19000-20000): title with icon, coloured content, and a link button. */
class TextCardChatViewHolder(itemView: View) : BaseCardChatViewHolder(itemView) {
    private val content: TextView? = itemView.findViewById(IdRes.message)

    override fun bindChildChatData(data: MessageVo<CardItem>?) {
        content?.text = data?.data?.contentSpannable
    }
}
