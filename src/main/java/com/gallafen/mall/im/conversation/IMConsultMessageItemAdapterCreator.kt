/*
 * Feeds the message centre's consultation section from ConversationManager. Construction registers
 * this object for conversation-load callbacks. fetchBizData remembers the section's refresh
 * callback and asks the manager to reload. Each finished load keeps a copy of the list, sets the
 * consultMessage badge to the total unread count, refreshes the current adapter if there is one
 * and reports success. createAdapter builds an adapter seeded with the last loaded list and drops
 * its own reference when that fragment is destroyed.
 */
package com.gallafen.mall.im.conversation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.im.core.entity.ConversationInfo
import com.algame.badge.count.BadgeCountManager
import com.gallafen.mall.im.LayoutRes
import com.gallafen.mall.im.manager.ConversationLoadListener
import com.gallafen.mall.im.manager.ConversationManager
import com.gallafen.mall.im.viewholder.ConversationClickListener
import com.gallafen.mall.message.api.MessageItemAdapterCreator
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import router.MessageRouter

/**
 * The pre-sale consultation section of the message centre: the user's visible IM conversations
 * (ConversationManager keeps them in sync), newest first; a tap opens the chat. Their unread
 * messages are the consultMessage badge count.
 */
class IMConsultMessageItemAdapterCreator : MessageItemAdapterCreator, ConversationLoadListener, ConversationClickListener {

    /**
     * The adapter of the fragment that last called createAdapter. It is null before that and after
     * that fragment is destroyed.
     */
    private var adapter: RecyclerViewAdapter<ConversationInfo>? = null
    private var refreshListener: ((Boolean) -> Unit)? = null
    /**
     * The last loaded list, so an adapter created after a load starts with rows already in it.
     */
    private var conversations: List<ConversationInfo> = emptyList()

    init {
        ConversationManager.addLoadCallback(this)
    }

    override fun createAdapter(fragment: Fragment): RecyclerView.Adapter<*>? {
        // A fragment without a context gets no adapter.
        val context = fragment.context ?: return null
        val factory = ItemViewHolderFactory<ConversationInfo>().apply {
            // Every row uses view type 0, and this object handles the row clicks.
            add(0, LayoutRes.conversationItem, ConsultConversationViewHolder::class.java, this@IMConsultMessageItemAdapterCreator)
        }
        val newAdapter = RecyclerViewAdapter(context, factory)
        newAdapter.setHasStableIds(true)
        newAdapter.setAll(conversations)
        adapter = newAdapter
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && adapter === newAdapter) {
                adapter = null
            }
        })
        return newAdapter
    }

    override fun fetchBizData(refreshListener: Function1<Boolean, Unit>) {
        this.refreshListener = refreshListener
        ConversationManager.reloadConversation(false)
    }

    override fun clearUnReadCount() {
        BadgeCountManager.clearBadge(BADGE)
    }

    override fun getPriority(): Int = 100

    override fun loadConversationFinish(conversationList: List<ConversationInfo>) {
        // Copied into a new ArrayList so that later changes to the passed list do not alter what
        // is held here.
        conversations = ArrayList(conversationList)
        // Unread counts of 2, 0 and 5 give a badge of 7; an empty list gives 0.
        BadgeCountManager.setBadgeCount(BADGE, conversationList.sumOf { it.unreadCount })
        adapter?.let {
            it.setAll(conversations)
            it.notifyDataSetChanged()
        }
        // Runs after every finished load once a listener has been stored, not only after loads
        // started by fetchBizData.
        refreshListener?.invoke(true)
    }

    override fun onConversationClick(view: View?, info: ConversationInfo?, position: Int) {
        info ?: return
        // The chat page receives the conversation itself and its target id under these two bundle
        // keys.
        MessageRouter.getChatPage().jumpTo(Bundle().apply {
            putSerializable("bundle_conversation", info)
            putString("bundle_conversation_target_id", info.conversationIdentity?.targetId)
        })
    }

    private companion object {
        /**
         * Shared by setBadgeCount and clearBadge, so clearing empties the same badge that loading
         * fills.
         */
        const val BADGE = "consultMessage"
    }
}
