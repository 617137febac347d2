/*
 * Shows one conversation's messages in a RecyclerView whose adapter works on ChatListViewModel's
 * message list, with a factory that maps each row's itemType to a layout and view holder. Loading
 * starts only once both bindData has supplied a conversation and onInitView has built the view,
 * whichever comes last. A conversation whose id is already bound is not loaded again. The view
 * model's LiveData drive scrolling to the bottom and the unread tip, and scrolling to the top asks
 * it for older messages. Row taps, long presses and shown events go through one listener back into
 * the view model.
 */
package com.gallafen.mall.im.chat.list

import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import cn.gardero.im.core.entity.message.data.MessageTextData
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.mall.im.LayoutRes
import com.gallafen.mall.im.R
import com.gallafen.mall.im.chat.MessageModuleProxy
import com.gallafen.mall.im.viewholder.AddCustomerServiceViewHolder
import com.gallafen.mall.im.viewholder.BaseChatItemListener
import com.gallafen.mall.im.viewholder.BaseChatViewHolder
import com.gallafen.mall.im.viewholder.CardItemListener
import com.gallafen.mall.im.viewholder.CommonFunctionCardChatViewHolder
import com.gallafen.mall.im.viewholder.ContractMessageChatViewHolder
import com.gallafen.mall.im.viewholder.GoodsCardChatViewHolder
import com.gallafen.mall.im.viewholder.GoodsMessageChatViewHolder
import com.gallafen.mall.im.viewholder.ImageMessageChatChatViewHolder
import com.gallafen.mall.im.viewholder.ImageMessageHistoryChatViewHolder
import com.gallafen.mall.im.viewholder.LifecycleOwnerProvider
import com.gallafen.mall.im.viewholder.TextCardChatViewHolder
import com.gallafen.mall.im.viewholder.TextMessageChatViewHolder
import com.gallafen.mall.im.viewholder.UnknownChatChatViewHolder
import com.gallafen.mall.im.viewmodel.ChatListViewModel
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

/**
 * The message list of the chat page: the conversation's messages (older pages load when the list
 * is scrolled to the top), time headers, send states, read marks, and the row actions (picture
 * gallery, resend of a failed message, link and card taps, report).
 */
class ChatListFragment : BaseBizRootViewFragment() {

    /**
     * Scoped to this fragment; the factory ignores modelClass and always builds a
     * ChatListViewModel with no arguments.
     */
    private val viewModel: ChatListViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ChatListViewModel() as T
        }
    }

    private var recyclerView: RecyclerView? = null
    private var unreadTip: TextView? = null
    private var conversationInfo: ConversationInfo? = null
    private var messageModuleProxy: MessageModuleProxy? = null
    /**
     * The target id last passed to viewModel.init. It is still null before the first bind and
     * stays null when the conversation has no target id.
     */
    private var boundCid: String? = null
    /**
     * Set at the end of onInitView so that bindIfReady never initialises the view model before the
     * list and its observers exist.
     */
    private var viewReady = false

    override fun getContentLayout(): Int = LayoutRes.chatList

    override fun onInitView(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.chat_list)
        unreadTip = view.findViewById(R.id.unread_tip)
        // stackFromEnd fills the list from the bottom, so a short chat sits against the bottom
        // edge instead of the top.
        val layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
        list.layoutManager = layoutManager
        // The adapter is given the view model's message list, and the factory decides which view
        // holder draws each entry.
        list.adapter = RecyclerViewAdapter(requireContext(), viewModel.getMessageList(), createFactory())
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // At the top, with no load running or failed: load the older page.
                val status = viewModel.getLoadMoreStatus().value
                // canScrollVertically(-1) is false only when the list cannot move further up, so
                // loading is tried only after scrolling settles at the very top. A list holding
                // fewer than DEFAULT_LOAD_COUNT messages does not trigger a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)
                    && (status == 100 || status == 101) && viewModel.getMessageList().size >= ChatListViewModel.DEFAULT_LOAD_COUNT
                ) {
                    viewModel.loadIMChat()
                }
            }
        })
        recyclerView = list
        viewModel.getScrollToBottom().observe(viewLifecycleOwner, Observer {
            // Scrolls to the last adapter position. An empty adapter is skipped because position
            // -1 would be invalid.
            val count = list.adapter?.itemCount ?: 0
            if (count > 0) {
                list.scrollToPosition(count - 1)
            }
        })
        viewModel.getUnread().observe(viewLifecycleOwner, Observer { unread ->
            unreadTip?.visibility = if ((unread ?: 0) > 0) View.VISIBLE else View.GONE
            // A null count is treated as 0, which hides the tip. For example, 3 shows "3条新消息".
            unreadTip?.text = "${unread ?: 0}条新消息"
        })
        unreadTip?.setOnClickListener {
            // The count is reset to 0 before scrolling, so the tip's observer hides it.
            viewModel.addUnreadMessageCount(0)
            viewModel.scrollBottom()
        }
        // Covers the case where bindData ran before the view existed.
        viewReady = true
        bindIfReady()
    }

    /** Shows this conversation; may be called before the view exists (it binds once it does). */
    fun bindData(conversationInfo: ConversationInfo, proxy: MessageModuleProxy) {
        this.conversationInfo = conversationInfo
        this.messageModuleProxy = proxy
        // Loads at once only if the view is ready; otherwise onInitView does it later.
        bindIfReady()
    }

    private fun bindIfReady() {
        // Nothing to load until bindData has supplied a conversation.
        val info = conversationInfo ?: return
        if (!viewReady) return
        val cid = info.conversationIdentity?.targetId
        // Calling it again for the same target id does not reinitialise. With a null target id the
        // check never matches, so every call initialises again.
        if (boundCid != null && boundCid == cid) return
        boundCid = cid
        viewModel.init(info, messageModuleProxy)
    }

    fun scrollBottom() {
        // Does nothing until a conversation has been bound.
        if (boundCid != null) viewModel.scrollBottom()
    }

    fun requestChatListLayout() {
        // Null before onInitView, in which case nothing happens.
        recyclerView?.requestLayout()
    }

    /** Shows a link the user sent at once, then sends it as a link card or as text. */
    fun sendLocalMessage(messageInfo: MessageInfo) {
        // Dropped until a conversation is bound, since the view model has no conversation to send
        // into.
        if (boundCid != null) viewModel.sendMessageLocalAndCheckMessage(messageInfo)
    }

    /**
     * One listener is shared by every row. Most types come in send/receive pairs on matching
     * layouts (10001/10002 text, 10101/10102 and 10111/10112 image, 10121/10122 goods, 10131/10132
     * customer-service card). 99991 and 99992 draw unknown messages on the text layouts, and
     * 209902 uses the empty hidden layout.
     */
    private fun createFactory(): ItemViewHolderFactory<TypeEntry<MessageVo<*>>> {
        val listener = ChatListItemListener()
        return ItemViewHolderFactory<TypeEntry<MessageVo<*>>> { list, position -> list[position].itemType }.apply {
            add(10001, BaseChatViewHolder.getSendTextMessage, TextMessageChatViewHolder::class.java, listener)
            add(10002, BaseChatViewHolder.getReceiveTextMessage, TextMessageChatViewHolder::class.java, listener)
            add(10101, BaseChatViewHolder.getSendImageMessage, ImageMessageChatChatViewHolder::class.java, listener)
            add(10102, BaseChatViewHolder.getReceiveImageMessage, ImageMessageChatChatViewHolder::class.java, listener)
            add(10111, BaseChatViewHolder.getSendImageMessage, ImageMessageHistoryChatViewHolder::class.java, listener)
            add(10112, BaseChatViewHolder.getReceiveImageMessage, ImageMessageHistoryChatViewHolder::class.java, listener)
            add(10121, BaseChatViewHolder.getSendGoodsMessage, GoodsMessageChatViewHolder::class.java, listener)
            add(10122, BaseChatViewHolder.getReceiveGoodsMessage, GoodsMessageChatViewHolder::class.java, listener)
            add(10131, BaseChatViewHolder.getSendCustomerServiceCard, AddCustomerServiceViewHolder::class.java, listener)
            add(10132, BaseChatViewHolder.getReceiveCustomerServiceCard, AddCustomerServiceViewHolder::class.java, listener)
            add(10141, BaseChatViewHolder.getReceiveContractCard, ContractMessageChatViewHolder::class.java, listener)
            add(10142, BaseChatViewHolder.getReceiveContractCard, ContractMessageChatViewHolder::class.java, listener)
            add(200102, BaseChatViewHolder.getCardTextMessage, TextCardChatViewHolder::class.java, listener)
            add(200202, BaseChatViewHolder.getCardGoodsMessage, GoodsCardChatViewHolder::class.java, listener)
            add(201002, BaseChatViewHolder.getCardCommonFunction, CommonFunctionCardChatViewHolder::class.java, listener)
            add(209902, LayoutRes.chatHidden, HiddenViewHolder::class.java, listener)
            add(99991, BaseChatViewHolder.getSendTextMessage, UnknownChatChatViewHolder::class.java, listener)
            add(99992, BaseChatViewHolder.getReceiveTextMessage, UnknownChatChatViewHolder::class.java, listener)
        }
    }

    /** A row that shows nothing (card 1: a signal for the app, not for the user). */
    class HiddenViewHolder(itemView: View) : ItemViewHolder<TypeEntry<MessageVo<*>>>(itemView)

    /** The row actions of this list. */
    private inner class ChatListItemListener : BaseChatItemListener<Any>(conversationInfo, activity),
        CardItemListener, LifecycleOwnerProvider {

        /**
         * Only messages of data type "pic" or "custom_history_pic" react, opening the picture by
         * message id. Taps on other types are ignored.
         */
        override fun onMessageClicked(message: MessageInfo?) {
            when (message?.dataType) {
                "pic", "custom_history_pic" -> viewModel.showPic(message.messageId)
            }
        }

        /** A failed message (its warning icon) is sent again. */
        override fun onMessageLongPressed(message: MessageInfo?) {
            // A long press resends only when the message's send status is failed; on any other
            // message it does nothing.
            if (message != null && message.sendStatus == MessageInfo.SEND_STATUS_FAILED) {
                viewModel.resendMessage(message)
            }
        }

        override fun onItemShown(data: Any?, position: Int, isShow: Boolean) {
            // Picks the statistic by the row data's runtime type: text data counts as a link card,
            // goods content as a goods message, and a card item as the add-wx card. Any other data
            // is not counted.
            when (data) {
                is MessageTextData -> viewModel.statLinkCardMessage(data, isShow, this@ChatListFragment)
                is GoodsMessageContent -> viewModel.statGoodsMessage(data, isShow, this@ChatListFragment)
                is CardItem -> viewModel.statAddWx(isShow, this@ChatListFragment)
            }
        }

        override fun onItemShown(data: CardItem?, position: Int, isShow: Boolean) {
            // Card rows always count as the add-wx card, whatever the card's content.
            viewModel.statAddWx(isShow, this@ChatListFragment)
        }

        override fun reportConversation() {
            // Without a bound conversation there is nothing to report.
            val info = conversationInfo ?: return
            com.gallafen.mall.im.util.ReportUtil.gotoChatReport(info, activity)
        }

        /**
         * Fragment.getViewLifecycleOwner throws while the fragment has no view, so this returns
         * null then. Callers get null once the view is destroyed.
         */
        override fun lifecycleOwner(): LifecycleOwner? = if (view != null) viewLifecycleOwner else null
    }
}
