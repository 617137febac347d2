/*
 * Binds every message to the same fixed notice text, ignoring the data passed in; only the text
 * view is looked up.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import android.widget.TextView
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.viewmodel.MessageVo

class UnknownChatChatViewHolder(itemView: View) : BaseMessageChatViewHolder<String>(itemView) {

    private var textView: TextView? = null

    init {
        textView = itemView.findViewById(IdRes.textView)
    }

    override fun bindChildChatData(data: MessageVo<String>?) {
        textView?.text = "[该消息不支持展示]"
    }
}
