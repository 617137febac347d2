package com.gallafen.mall.im.conversation

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.algame.badge.count.BadgeCountManager
import com.gallafen.mall.message.api.MessageItemAdapterCreator

/**
 * The IM part of the system-message tab. System messages come from the message centre's own list;
 * IM adds no rows there. Once that list was read, its unread count (the systemMessage badge) is cleared.
 */
class SystemMessageAdapterCreator : MessageItemAdapterCreator {
    override fun createAdapter(fragment: Fragment): RecyclerView.Adapter<*>? = null

    override fun fetchBizData(refreshListener: Function1<Boolean, Unit>) {
        refreshListener(true)
    }

    override fun clearUnReadCount() {
        BadgeCountManager.clearBadge("systemMessage")
    }

    override fun getPriority(): Int = 70
}
