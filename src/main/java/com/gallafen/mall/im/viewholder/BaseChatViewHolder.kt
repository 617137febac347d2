/*
 * Base view holder for chat rows that draws the parts every message shares and then hands the row
 * to a subclass through bindChildChatData. onBindData sets the optional time header first. A
 * revoked message then shows a withdrawn notice in place of the content and stops there. Any other
 * message gets its content shown, an optional report prompt and then the subclass binding. Once
 * the row has been visible for a delay, the message is marked read through an IM service manager
 * that is looked up lazily on first use. The companion exposes the chat layout resource ids
 * through public getters.
 */
package com.gallafen.mall.im.viewholder

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import cn.gardero.im.core.export.api.IMessageModule
import cn.gardero.im.sdk.export.ServiceManager

import com.gallafen.mall.im.ColorRes
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.LayoutRes
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.TimeUtils
import environment.AppContext

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Each view is looked up by id and may be missing from a given layout, so all of them are nullable
 * and only touched with safe calls or null checks.
 */
abstract class BaseChatViewHolder<T>(itemView: View) : LogViewHolder<MessageVo<T>>(
        itemView) {
    private val dataTitle: TextView?
    private val withdrawText: TextView?
    private val contentLayout: View?
    private val reportTitle: TextView?
    private val service : ServiceManager? by lazy {
        // Resolved once, on first use. It stays null when the registered IMService is not an
        // IMModule or has no login manager, and then no read marking happens.
        val iimservice = ServiceLocator.getService(IMService::class.java)
        if (iimservice is IMModule) {
            iimservice.loginManager?.serviceManager
        }else null
    }
    companion object {
        /**
         * Each getter returns the private constant of the same suffix below, so callers get
         * read-only access to these layout ids.
         */
        val getSendTextMessage: Int
            get() = LAYOUT_SEND_TEXT_MESSAGE
        val getReceiveTextMessage: Int
            get() = LAYOUT_RECEIVE_TEXT_MESSAGE
        val getSendImageMessage: Int
            get() = LAYOUT_SEND_IMAGE_MESSAGE
        val getReceiveImageMessage: Int
            get() = LAYOUT_RECEIVE_IMAGE_MESSAGE
        val getCardTextMessage: Int
            get() = LAYOUT_CARD_TEXT_MESSAGE
        val getCardCommonFunction: Int
            get() = LAYOUT_CARD_COMMON_FUNCTION
        val getCardGoodsMessage: Int
            get() = LAYOUT_CARD_GOODS_MESSAGE
        val getSendGoodsMessage: Int
            get() = LAYOUT_SEND_GOODS_MESSAGE
        val getReceiveGoodsMessage: Int
            get() = LAYOUT_RECEIVE_GOODS_MESSAGE
        val getReceiveCustomerServiceCard: Int
            get() = LAYOUT_RECEIVE_CUSTOMER_SERVICE_CARD
        val getSendCustomerServiceCard: Int
            get() = LAYOUT_SEND_CUSTOMER_SERVICE_CARD
        val getReceiveContractCard: Int
            get() = LAYOUT_RECEIVE_CONTRACT_CARD
        private val LAYOUT_SEND_TEXT_MESSAGE = LayoutRes.chat_send_text
        private val LAYOUT_RECEIVE_TEXT_MESSAGE = LayoutRes.chat_receive_text
        private val LAYOUT_SEND_IMAGE_MESSAGE = LayoutRes.chat_send_image
        private val LAYOUT_RECEIVE_IMAGE_MESSAGE = LayoutRes.chat_receive_image
        private val LAYOUT_CARD_TEXT_MESSAGE = LayoutRes.chat_card_text
        private val LAYOUT_CARD_COMMON_FUNCTION = LayoutRes.chat_card_common_function
        private val LAYOUT_CARD_GOODS_MESSAGE = LayoutRes.chat_card_goods
        private val LAYOUT_SEND_GOODS_MESSAGE = LayoutRes.chat_send_goods
        private val LAYOUT_RECEIVE_GOODS_MESSAGE = LayoutRes.chat_receive_goods
        private val LAYOUT_RECEIVE_CUSTOMER_SERVICE_CARD = LayoutRes.chat_receive_customer_service_card
        private val LAYOUT_SEND_CUSTOMER_SERVICE_CARD = LayoutRes.chat_send_customer_service_card
        private val LAYOUT_RECEIVE_CONTRACT_CARD = LayoutRes.chat_receive_contract_card
    }

    /**
     * onBindData hides or shows whatever this returns for revoked messages, so an override changes
     * which view gets swapped for the withdrawn notice.
     */
    open fun getContentLayout(): View? {
        return contentLayout
    }

    /**
     * Builds the prompt text and appends a clickable report span to it. Tapping the span calls
     * reportConversation on the listener, cast to ChatItemListener.
     */
    private fun showReportMessage(data: MessageVo<T>) {
        if (showReport(data)) {
            if (reportTitle != null) {
                reportTitle.visibility = View.VISIBLE
            }
            val builder = SpannableStringBuilder("如您被对方骚扰，或发现对方存在违规行为，可点击 ")
            val span1 = SpannableString("举报")
            span1.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Styles the link text with the report_link color, with no underline and no
                    // shadow.
                    ds.color = AppContext.getInstance().getContext().resources.getColor(ColorRes.report_link)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }

                override fun onClick(widget: View) {
                    val listener = listener as ChatItemListener?
                    listener?.reportConversation()
                }
            }, 0, span1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod, taps on the ClickableSpan would never reach onClick.
            if (reportTitle != null) {
                reportTitle.movementMethod = LinkMovementMethod.getInstance()
            }
            reportTitle?.text = builder.append(span1)
        } else {
            // Hidden explicitly because a recycled row may still show the prompt from an earlier
            // message.
            if (reportTitle != null) {
                reportTitle.visibility = View.GONE
            }
        }

    }

    /**
     * Defaults to false, so the prompt appears only in subclasses that override this.
     */
    open fun showReport(data: MessageVo<T>?): Boolean {
        return false
    }

    init {
        dataTitle = itemView.findViewById(IdRes.data_title) as TextView?
        withdrawText = itemView.findViewById(IdRes.withdraw_text) as TextView?
        contentLayout = itemView.findViewById(IdRes.content_layout)
        reportTitle = itemView.findViewById(IdRes.report_title) as TextView?
    }

    abstract fun bindChildChatData(data: MessageVo<T>?)

    /**
     * Uses the day difference from now: 0 gives only TIME_FORMAT, 1 adds the yesterday prefix, and
     * anything else gives a date. For example, a message from 5 March read on 1 June of the same
     * year gives "3月5日  14:30". A message from an earlier year also gets the year in front.
     */
    private fun timeStringDatetime(time: Long): String {
        val today = Calendar.getInstance()
        val target = Calendar.getInstance().apply {
            timeInMillis = time
        }
        val startDiff = TimeUtils.getDayDiff(today,
                target)
        val targetTime = target.time
        return when (startDiff) {
            0 -> //当天
                TimeUtils.TIME_FORMAT.format(targetTime)
            1 -> //昨天
                "昨天  " + TimeUtils.TIME_FORMAT.format(targetTime)
            else -> {
                val yearDiff = TimeUtils.getYearDiff(today, target)
                if (yearDiff == 0) {
                    SimpleDateFormat("M月d日  HH:mm").format(targetTime)
                } else {
                    SimpleDateFormat("yyyy年M月d日  HH:mm").format(targetTime)
                }
            }
        }
    }
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (data as? MessageVo<T>)?.let { data ->
            if (data.messageInfo?.unreadCount == 0) {
                return
            }
            service?.let {
                // Only this one message id is marked read in its conversation. Nothing happens
                // when the service manager or the IMessageModule is missing.
                it.getService(IMessageModule::class.java)?.markMessageToRead(data.messageInfo?.conversationIdentity,
                        arrayListOf(data.messageInfo?.messageId))
            }
        }
    }

    override fun onBindData(data: MessageVo<T>?) {
        super.onBindData(data)
        if (data == null) {
            return
        }
        if (data.isShowMessageTime) {
            dataTitle?.run {
                visibility = View.VISIBLE
                // A missing sendTime falls back to 0L, which is formatted as the epoch instant.
                text = timeStringDatetime(data.messageInfo?.sendTime ?: 0L)
            }
        } else {
            dataTitle?.visibility = View.GONE
        }

        data.messageInfo?.run {
            // A revoked message takes this early return, so the report prompt and
            // bindChildChatData are skipped. The child content views keep whatever they held
            // before and stay hidden.
            if (revokeStatus == 1) {
                withdrawText?.text = if (data.isSender) "消息涉及违规，已被撤回!"
                else "对方有一条消息涉嫌违规，已被撤回"
                withdrawText?.visibility = View.VISIBLE
                getContentLayout()?.visibility = View.GONE
                return
            }
        }
        // Resets visibility after a row recycled from a revoked message. This must run before the
        // child binding.
        withdrawText?.visibility = View.GONE
        getContentLayout()?.visibility = View.VISIBLE
        showReportMessage(data)
        bindChildChatData(data)

    }
}
