package com.gallafen.mall.im.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.gardero.im.core.callback.RequestCallback
import cn.gardero.im.core.entity.MessageInfo
import cn.gardero.im.core.entity.message.data.MessageImageData
import cn.gardero.im.core.entity.message.data.MessageTextData
import com.alibaba.dingpaas.aim.AIMMsgImageFileType
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.gallafen.common.ext.ExtUtils
import com.gallafen.common.ext.SpmUtils
import com.gallafen.common.mtop.MtopClient
import com.gallafen.common.stat.PageStatProvider
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.chat.MessageModuleProxy
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.picture.matisse.internal.entity.Item
import com.r2.diablo.arch.library.base.util.JsonUtil
import params.ApiParamsBuilder
import app.hostconfig.AppConfig
import fileutil.PathUtils
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * bizId and bizType are only passed to the server goods-message request, and an empty or null
 * bizId turns that request off.
 */
class SendMessageViewModel(private val bizId: String?, private val bizType: String?) : ViewModel() {
    private var messageModuleProxy: MessageModuleProxy? = null
    private var page: PageStatProvider? = null
    /**
     * When true, the server goods-message request is skipped. It is preset from the conversation
     * scene and set after the first request, so calling initSendMessage again resets it.
     */
    private var isFirstSendMessage: Boolean = false
    private val _localMessage = MutableLiveData<MessageInfo>()
    private val localMessage: LiveData<MessageInfo> = _localMessage
    /**
     * Only a successful send does anything here; errors and progress are ignored. Goods card sends
     * do not pass this callback, so they never trigger the server request.
     */
    private val callback = object : RequestCallback<MessageInfo> {
        override fun onData(data: MessageInfo?) {
            requestServerSendGoodsMessage()
        }

        override fun onError(code: Int, msg: String?, vararg args: Any?) {
        }

        override fun onProgress(progress: Int) {
        }
    }

    fun createGoodsListUrl(): String {
        val scene = messageModuleProxy?.getConversationInfo()?.extension?.get("scene")
        val source = messageModuleProxy?.getConversationInfo()?.extension?.get("source")
        val basicUrl = "https://${AppConfig.getHost()}/goods/fr/selectMyGoodsSend?from=normal&refresh=false"
        // If the URL helper returns null, the base URL is used without scene or source.
        return ExtUtils.appendUrlParams(basicUrl, true, "scene", scene, "source", source) ?: basicUrl
    }

    fun initSendMessage(messageModuleProxy: MessageModuleProxy, page: PageStatProvider?) {
        this.messageModuleProxy = messageModuleProxy
        // In the "tanhao_detail" scene the flag starts true, so that conversation never makes the
        // server goods-message request.
        isFirstSendMessage = messageModuleProxy.getConversationInfo().extension?.get("scene") == "tanhao_detail"
        this.page = page
        // Each init records one exposure of the goods button.
        statSendGoodsBtn(true)
    }

    fun sendCommonFunctionMessageDebug() {
    }

    fun sendGoodsMessage(msg: String) {
        val jsonObject = JsonUtil.parseObject(msg, JSONObject::class.java)
        val myMsgType = jsonObject.getString("type")
        if (myMsgType == "link") {
            val url = jsonObject.getString("detailUrl")
            sendTextMessage(url)
            return
        }
        messageModuleProxy?.let {
            val messageInfo = MessageInfo(it.getConversationInfo()?.conversationIdentity)
            messageInfo.dataType = "custom_msg"
            val data = CardItem()
            data.cardId = 10012
            data.cardTitle = jsonObject.getString("title")
            // The card carries the whole original JSON string as its content, not only the
            // selected fields.
            data.cardContent = msg
            messageInfo.data = JSON.toJSONString(data, SerializerFeature.WriteNullListAsEmpty)
            it.sendMessage(messageInfo)
        }
    }

    fun sendTextMessage(msg: String) {
        if (!msg.startsWith("https://")) {
            messageModuleProxy?.let {
                val messageInfo = MessageInfo(it.getConversationInfo()?.conversationIdentity)
                with(messageInfo) {
                    messageInfo.dataType = "text"
                    val messageTextData = MessageTextData()
                    messageTextData.content = msg
                    messageInfo.data = JSON.toJSONString(messageTextData, SerializerFeature.WriteNullListAsEmpty)
                    it.sendMessage(messageInfo, callback)
                }
            }
        } else {
            // Links are not sent; they are only posted as a local message
            val messageInfo = MessageInfo(messageModuleProxy?.getConversationInfo()?.conversationIdentity)
            with(messageInfo) {
                messageInfo.dataType = "text"
                val messageTextData = MessageTextData()
                messageTextData.content = msg
                messageInfo.data = JSON.toJSONString(messageTextData, SerializerFeature.WriteNullListAsEmpty)
                // The same timestamp-based localId is copied into localExtension under "messageId"
                // below; sendTime reads the clock again and may differ by a millisecond.
                messageInfo.localId = "app-" + System.currentTimeMillis()
                messageInfo.sendTime = System.currentTimeMillis()
                messageInfo.sender?.targetId = UserLoginHelper.getUserId()
                messageInfo.sendStatus = 1
                messageInfo.unreadCount = 1
                messageInfo.localExtension.putAll(HashMap<String, String>().apply { put("messageId", messageInfo.localId) })
                // postValue allows calling from any thread, but if several links are posted before
                // dispatch, observers see only the last.
                _localMessage.postValue(messageInfo)
            }
        }
    }

    /**
     * Each selected item becomes a separate message sent in list order; a null or empty list sends
     * nothing.
     */
    fun sendImageMessage(context: Context?, paths: ArrayList<Item>?) {
        if (paths == null || paths.isEmpty()) {
            return
        }
        paths.forEach {
            messageModuleProxy?.let { proxy ->
                val messageInfo = MessageInfo(proxy.getConversationInfo()?.conversationIdentity)
                messageInfo.dataType = "pic"
                // A content URI is resolved only when the item has no direct path.
                val path = if (TextUtils.isEmpty(it.path)) {
                    PathUtils.getPath(context, it.contentUri)
                } else {
                    it.path
                }
                val mimeType = if (TextUtils.isEmpty(it.mimeType)) {
                    "file/unknown"
                } else {
                    it.mimeType
                }
                // The file type comes from the raw mimeType, so an empty one yields UNKNOWN while
                // the sent MIME string is "file/unknown".
                val messageImageData = MessageImageData(path, mimeType, mimeType2FileType(it.mimeType).value)
                messageImageData.height = it.height
                messageImageData.width = it.width
                messageInfo.data = JSON.toJSONString(messageImageData)
                proxy.sendMessage(messageInfo, callback)
            }
        }
    }

    /**
     * Both "image/jpeg" and "image/jpg" map to JPG; null or any other value falls through to
     * UNKNOWN.
     */
    private fun mimeType2FileType(mimeType: String?): AIMMsgImageFileType {
        when (mimeType) {
            "image/jpeg" -> return AIMMsgImageFileType.IMAGE_FILE_TYPE_JPG
            "image/webp" -> return AIMMsgImageFileType.IMAGE_FILE_TYPE_WEBP
            "image/gif" -> return AIMMsgImageFileType.IMAGE_FILE_TYPE_GIF
            "image/jpg" -> return AIMMsgImageFileType.IMAGE_FILE_TYPE_JPG
            "image/png" -> return AIMMsgImageFileType.IMAGE_FILE_TYPE_PNG
        }
        return AIMMsgImageFileType.IMAGE_FILE_TYPE_UNKNOWN
    }

    // Asks the server once to send the goods message after a message was sent
    private fun requestServerSendGoodsMessage() {
        if (!isFirstSendMessage && !TextUtils.isEmpty(bizId)) {
            // The flag is set before the coroutine starts, so later success callbacks skip this
            // even if the request fails; it is not retried.
            isFirstSendMessage = true
            viewModelScope.launch {
                val imChatAPI = MtopClient.createApi(IMChatAPI::class.java)
                // cid is the conversation's targetId and is null when no proxy or identity is
                // available.
                val cid = messageModuleProxy?.getConversationInfo()?.conversationIdentity?.targetId
                val params = ApiParamsBuilder.createBuilder()
                    .put("cid", cid)
                    .put("bizId", bizId)
                    .put("bizType", bizType)
                    .build()
                imChatAPI.requestServerSendGoodsMessage(params)
            }
        }
    }

    fun statSendGoodsBtn(isShow: Boolean) {
        // Without a page or page name, spmc is null. isShow true logs a "show" exposure and false
        // logs a "click".
        val spmc = page?.getBizLogPageName()?.let { SpmUtils.buildSpm(it, "my_goods_button_exp", "") }
        (if (isShow) StatTracker.exposure("show") else StatTracker.click("click")).setSpm(spmc, page).commit()
    }

    /**
     * Callers observe only this read-only view; values are written only by the link branch of
     * sendTextMessage.
     */
    fun getLocalMessage(): LiveData<MessageInfo> = localMessage

}
