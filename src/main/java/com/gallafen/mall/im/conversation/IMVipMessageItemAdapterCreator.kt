package com.gallafen.mall.im.conversation

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.algame.badge.count.BadgeCountManager
import com.gallafen.mall.message.api.MessageItemAdapterCreator

/**
 * The IM vip section of the message centre. IM has no vip rows of its own to add there, so it
 * adds no adapter and its data is always loaded; clearing its unread count clears the vipMessage badge.
 */
class IMVipMessageItemAdapterCreator : MessageItemAdapterCreator {
    override fun createAdapter(fragment: Fragment): RecyclerView.Adapter<*>? = null

    override fun fetchBizData(refreshListener: Function1<Boolean, Unit>) {
        refreshListener(true)
    }

    override fun clearUnReadCount() {
        BadgeCountManager.clearBadge("vipMessage")
    }

    override fun getPriority(): Int = 90
}
