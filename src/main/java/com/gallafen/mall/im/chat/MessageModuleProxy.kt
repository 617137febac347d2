/*
 * Wraps one conversation's IM operations: entering and leaving it, and sending and resending
 * messages, with analytics around each send. sendMessage and resendMessage go through the
 * IMessageModule from the lazily resolved ServiceManager. They wrap the caller's callback in
 * SendCallback or ResendCallback, which record a success event or route errors through
 * dispatchFailure into handleFailure. sendAliMessage instead converts the message and hands it
 * straight to the AIMPub message service, also reporting to MessageMonitor and PassMonitor. Each
 * send path tags its start, success and fail events with one random request id, so the events of a
 * single attempt can be joined.
 */
package com.gallafen.mall.im.chat

import android.os.SystemClock
import cn.gardero.im.common.log.IMLog
import cn.gardero.im.core.callback.RequestCallback
import cn.gardero.im.core.convert.PassMessageConverter
import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import cn.gardero.im.core.export.api.IConversationModule
import cn.gardero.im.core.export.api.IMessageModule
import cn.gardero.im.core.monitor.MessageMonitor
import cn.gardero.im.core.monitor.PassMonitor
import cn.gardero.im.sdk.export.ServiceManager
import com.alibaba.dingpaas.aim.AIMPubMessage
import com.alibaba.dingpaas.aim.AIMPubModule
import com.alibaba.dingpaas.aim.AIMPubMsgSendMsgListener
import com.alibaba.dingpaas.base.DPSError
import logging.AppLogger
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import java.util.HashMap
import java.util.UUID

class MessageModuleProxy(private val conversationInfo: ConversationInfo) {

    /**
     * Resolved on first use and then cached, including a null result. If the located IMService is
     * not an IMModule or has no login manager, every later call that needs the service manager
     * quietly does nothing.
     */
    private val serviceLazy = lazy {
        val imService = ServiceLocator.getService(IMService::class.java)

        val imModule = imService as? IMModule
        imModule?.loginManager?.serviceManager
    }

    /**
     * Adapter given to IMessageModule.resendMessage. It mirrors SendCallback except for the event
     * name and passing resend = true, which selects the resend log tag and the
     * im_resend_message_fail event.
     */
    class ResendCallback(
        private val requestId: String,
        private val messageInfo: MessageInfo,
        private val startTime: Long,
        private val callback: RequestCallback<MessageInfo>?,
        private val proxy: MessageModuleProxy
    ) : RequestCallback<MessageInfo> {
        override fun onData(message: MessageInfo?) {
            // Duration is measured against the uptime clock captured before the request, e.g.
            // started at 1000 ms and answered at 1350 ms gives 350. k1 carries the same request id
            // as the start event.
            StatTracker.newEvent("im_resend_message_success")
                .put("k1", requestId)
                .put("type", messageInfo.dataType)
                .put("id", message?.messageId)
                .put("duration", SystemClock.uptimeMillis() - startTime)
                .commit()
            callback?.onData(message)
        }

        override fun onError(code: Int, message: String?, vararg args: Any?) {
            dispatchFailure(proxy, messageInfo, callback, requestId, code, message, args, true)
        }

        override fun onProgress(progress: Int) {
            callback?.onProgress(progress)
        }
    }

    /**
     * Adapter for IMessageModule.sendMessage: records im_send_message_success and forwards data
     * and progress to the caller's optional callback, while errors go through dispatchFailure with
     * resend = false.
     */
    class SendCallback(
        private val requestId: String,
        private val messageInfo: MessageInfo,
        private val startTime: Long,
        private val callback: RequestCallback<MessageInfo>?,
        private val proxy: MessageModuleProxy
    ) : RequestCallback<MessageInfo> {
        override fun onData(message: MessageInfo?) {
            StatTracker.newEvent("im_send_message_success")
                .put("k1", requestId)
                .put("type", messageInfo.dataType)
                .put("id", message?.messageId)
                .put("duration", SystemClock.uptimeMillis() - startTime)
                .commit()
            callback?.onData(message)
        }

        override fun onError(code: Int, message: String?, vararg args: Any?) {
            dispatchFailure(proxy, messageInfo, callback, requestId, code, message, args, false)
        }

        override fun onProgress(progress: Int) {
            callback?.onProgress(progress)
        }
    }

    private fun getServiceManager(): ServiceManager? {
        return serviceLazy.value
    }

    /**
     * Does nothing when the service manager or the conversation module cannot be found;
     * leaveConversation behaves the same way.
     */
    fun enterConversation() {
        val serviceManager = getServiceManager()
        serviceManager?.getService(IConversationModule::class.java)
            ?.enterConversation(conversationInfo.conversationIdentity)
    }

    fun getConversationInfo(): ConversationInfo {
        return conversationInfo
    }

    fun leaveConversation() {
        val serviceManager = getServiceManager()
        val conversationIdentity = conversationInfo.conversationIdentity
        serviceManager?.getService(IConversationModule::class.java)
            ?.leaveConversation(conversationIdentity)
    }

    fun resendMessage(
        messageInfo: MessageInfo,
        callback: RequestCallback<MessageInfo>? = null
    ) {
        val startTime = SystemClock.uptimeMillis()
        // A fresh id per call, so each retry of the same message counts as a separate attempt in
        // the stats.
        val requestId = UUID.randomUUID().toString()

        StatTracker.newEvent("im_resend_message_start")
            .put("type", messageInfo.dataType)
            .put("k2", messageInfo.data)
            .put("k1", requestId)
            .commit()

        val serviceManager = getServiceManager()
        val service = serviceManager?.getService(IMessageModule::class.java)
        // If the service is unavailable the request is dropped silently: no callback fires and
        // only the start event has been recorded.
        service?.resendMessage(
            conversationInfo.conversationIdentity, messageInfo,
            ResendCallback(requestId, messageInfo, startTime, callback, this)
        )
    }

    /**
     * Shared failure path for all three send routes. The caller's callback is told first, then an
     * error is logged and an im_send_message_fail or im_resend_message_fail event is committed
     * with the code, message and request id.
     */
    private fun handleFailure(
        messageInfo: MessageInfo,
        callback: RequestCallback<MessageInfo>?,
        requestId: String,
        code: Int,
        message: String?,
        obj: Any?,
        resend: Boolean
    ) {
        callback?.onError(code, message, obj)

        // The two listed codes log fixed texts of their own. Any other code logs a generic failure
        // text that includes the code, prefixed 重发 for resends and 发送 otherwise.
        when (code) {
            5000009 ->
                AppLogger.e("你已被对方拉黑")
            5000013 ->
                AppLogger.e("你已被禁言、请联系客服")
            else -> {
                val tag = if (resend) "重发" else "发送"
                AppLogger.e("${tag}消息失败:[${code}]")
            }
        }

        val tagRequest = if (resend) "resend" else "send"
        StatTracker.newEvent("im_${tagRequest}_message_fail")
            .put("code", code)
            .put("message", message)
            .put("k1", requestId)
            .put("k2", messageInfo.data)
            .put("type", messageInfo.dataType)
            .commit()
    }

    /**
     * Bypasses IMessageModule: the message is converted for the current user and passed straight
     * to that user's AIMPub message service, with the extension entries merged in. No callback
     * exists on this path, so the outcome is reported only through logs, the two monitors and the
     * stats events.
     */
    fun sendAliMessage(messageInfo: MessageInfo, extension: HashMap<String, String>) {
        val startTime = SystemClock.uptimeMillis()
        val requestId = UUID.randomUUID().toString()

        StatTracker.newEvent("im_send_message_start")
            .put("type", messageInfo.dataType)
            .put("k2", messageInfo.data)
            .put("k1", requestId)
            .commit()

        // Both monitor handles are captured before sending so the listener can close the same
        // records on failure or success.
        val sendMessage = MessageMonitor.sendMessage(conversationInfo.conversationIdentity, messageInfo)
        val sendMessageStart = PassMonitor.sendMessageStart(conversationInfo.conversationIdentity, messageInfo)

        val msgService = AIMPubModule.getModuleInstance(UserLoginHelper.getUserId()).msgService
        val sendMessage1 =
            PassMessageConverter.convertSendMessage(UserLoginHelper.getUserId(), messageInfo)
        // Extension entries are added only when conversion produced a message.
        if(sendMessage1 != null) {
            sendMessage1.extension.putAll(extension)
        }
        msgService.sendMessage(sendMessage1, object : AIMPubMsgSendMsgListener {
            override fun onFailure(dpsError: DPSError) {
                IMLog.d("MessageModule", "消息发送失败 dpsError = $dpsError")
                PassMonitor.sendMessageFail(
                    sendMessageStart,
                    conversationInfo.conversationIdentity,
                    dpsError
                )
                MessageMonitor.sendMessageFail(
                    sendMessage,
                    conversationInfo.conversationIdentity,
                    dpsError
                )
                // Passes a null callback, so handleFailure only logs and records the fail event,
                // using the DPS error's code and developer message.
                dispatchFailure(
                    this@MessageModuleProxy,
                    messageInfo,
                    null,
                    requestId,
                    dpsError.code,
                    dpsError.developerMessage,
                    null,
                    false
                )
            }

            override fun onSuccess(aimPubMessage: AIMPubMessage?) {
                IMLog.d("MessageModule", "消息发送成功")
                MessageMonitor.sendMessageSuccess(sendMessage, aimPubMessage)
                PassMonitor.sendMessageSuccess(sendMessageStart, aimPubMessage)
                StatTracker.newEvent("im_send_message_success")
                    .put("k1", requestId)
                    .put("type", messageInfo.dataType)
                    .put("id", aimPubMessage?.mid)
                    .put("duration", SystemClock.uptimeMillis() - startTime)
                    .commit()
            }

            // Upload progress is ignored on this path.
            override fun onProgress(v: Double) {

            }
        }, null)
    }

    /**
     * Sends a link as a link card: the message goes out with the page's link, title, image and tips
     * (from the parsed page) in its extension, where the text row reads them.
     */
    fun sendLinkCardMessage(messageInfo: MessageInfo, data: Map<String, String?>) {
        val extension = HashMap<String, String>()
        // Null values are dropped because the extension map only holds strings, e.g. {title=A,
        // image=null} sends only title=A.
        data.forEach { (key, value) -> if (value != null) extension[key] = value }
        sendAliMessage(messageInfo, extension)
    }

    fun sendMessage(
        messageInfo: MessageInfo,
        callback: RequestCallback<MessageInfo>? = null
    ) {
        val startTime = SystemClock.uptimeMillis()
        val requestId = UUID.randomUUID().toString()

        StatTracker.newEvent("im_send_message_start")
            .put("type", messageInfo.dataType)
            .put("k2", messageInfo.data)
            .put("k1", requestId)
            .commit()

        val serviceManager = getServiceManager()
        val service = serviceManager?.getService(IMessageModule::class.java)
        // Mirrors resendMessage: without a service the send is silently skipped after the start
        // event.
        service?.sendMessage(
            conversationInfo.conversationIdentity, messageInfo,
            SendCallback(requestId, messageInfo, startTime, callback, this)
        )
    }

    companion object {
        /**
         * Lets the callback classes, which hold only a proxy reference, reach the private
         * handleFailure of the proxy that created them.
         */
        fun dispatchFailure(
            proxy: MessageModuleProxy,
            messageInfo: MessageInfo,
            callback: RequestCallback<MessageInfo>?,
            requestId: String,
            code: Int,
            message: String?,
            obj: Any?,
            resend: Boolean
        ) {
            proxy.handleFailure(messageInfo, callback, requestId, code, message, obj, resend)
        }
    }
}
