package com.gallafen.mall.im.viewholder

import android.view.View
import android.widget.TextView
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo

/**
 * A function card (card 30000 and the other 10000-10999 cards): title, coloured content and a
 * button. A button that carries an event (mtop request, window, dialog) hands it to
 * ButtonEventHandler, on the list's lifecycle owner; a plain button opens its link.
 */
class CommonFunctionCardChatViewHolder(itemView: View) : BaseCardChatViewHolder(itemView) {
    private val content: TextView? = itemView.findViewById(IdRes.message)
    private val buttonGroup: View? = itemView.findViewById(IdRes.button_group)

    override fun bindChildChatData(data: MessageVo<CardItem>?) {
        content?.text = data?.data?.contentSpannable
    }

    override fun onBindData(data: MessageVo<CardItem>?) {
        super.onBindData(data)
        val eventInfo = data?.data?.buttonGroup?.firstOrNull()?.eventInfo ?: return
        buttonGroup?.setOnClickListener {
            val owner = (listener as? LifecycleOwnerProvider)?.lifecycleOwner() ?: return@setOnClickListener
            ButtonEventHandler.onButtonEvent(eventInfo, owner, data)
        }
    }
}
