/*
 * Callback for a tap on a conversation, passing the view, its info and list position.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import cn.gardero.im.core.entity.ConversationInfo

interface ConversationClickListener {
    fun onConversationClick(
        view: View?,
        info: ConversationInfo?,
        position: Int
    )
}
