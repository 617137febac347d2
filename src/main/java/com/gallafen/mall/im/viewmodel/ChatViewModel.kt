/*
 * Opens a chat screen by turning whatever key the bundle carries into a ConversationInfo.
 * parseBundle picks one of three inputs: a ready ConversationInfo, a target id that is looked up
 * in the local store and then the remote one, or a bizId that is resolved through a server request
 * and may create a new conversation. Every successful path ends in checkConversation, which
 * accepts the conversation only if the logged-in user is one of its participants. Every failing
 * path ends in dispatchFinalError. Network work runs on Dispatchers.IO in viewModelScope and
 * reports through postValue, and the ids and times stored by parseBundle are read by every stat
 * event, so parseBundle comes first.
 */
package com.gallafen.mall.im.viewmodel

import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.gardero.im.common.strategy.SourceStrategy
import cn.gardero.im.core.callback.IDataCallback
import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.conversation.ConversationIdentity
import cn.gardero.im.core.export.api.IConversationModule
import cn.gardero.im.sdk.export.ServiceManager
import com.gallafen.common.mtop.MtopClient
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.bean.GoodsChatDialogHintEnum
import com.gallafen.mall.im.bean.SendMessageStatusDTO
import com.gallafen.mall.im.bean.ServerChatInfo
import com.gallafen.mall.im.manager.ConversationManager
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.utils.UserAgentUtils
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.r2.diablo.base.DiablobaseApp
import com.alibaba.fastjson.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import environment.AppContext
import logging.AppLogger
import params.ApiParamsBuilder
import device.DeviceIdentity
import java.util.HashMap
import java.util.UUID

class ChatViewModel: ViewModel() {
    /**
     * Only checkConversation posts here, and only after the owner check passes.
     */
    private val _conversationInfo = MutableLiveData<ConversationInfo>()
    val conversationInfoLiveData: LiveData<ConversationInfo> = _conversationInfo

    /**
     * Carries the text shown to the user on failure: either an explicit showMessage or a default
     * text that embeds the numeric code.
     */
    private val _loadError = MutableLiveData<String>()
    val loadError: LiveData<String> = _loadError

    /**
     * Posted by both canSendMessage and bizIdConvertConversation, so whichever response arrives
     * last wins.
     */
    private val _sendMessageStatus = MutableLiveData<SendMessageStatusDTO>()
    val sendMessageStatus: LiveData<SendMessageStatusDTO> = _sendMessageStatus

    /**
     * Posted only by loadBannerData, and only with a non-empty list.
     */
    internal val _bannerData = MutableLiveData<List<TypeEntry<ChatTopBannerBean<*>>>>()
    val bannerData: LiveData<List<TypeEntry<ChatTopBannerBean<*>>>> = _bannerData

    private val _liveRoleString = MutableLiveData<String>()
    val liveRoleString: LiveData<String> = _liveRoleString

    /**
     * A fresh UUID for each parseBundle call, sent as k9 with every stat event of that opening.
     */
    private var mRequestId: String? = null
    /**
     * Uptime base for the duration in im_sdk_load_chat_success.
     */
    private var mStartTime: Long = 0
    private var mBizId: String? = null
    /**
     * Set only from the server chat info on the bizId path, then sent as k2 in stats.
     */
    internal var mToUid: String? = null
    /**
     * Written by parseBundle, checkConversation and bizIdConvertConversation; stats read whichever
     * value was written last.
     */
    internal var mTargetId : String? = null

    private var mBizType : String? = null

    /**
     * Shared end point of every load path, including the local and remote callbacks and
     * CreateConversationCallback. The target id is stored before the check so that a failure stat
     * still carries it. Example: mStartTime 1000 and acceptance at 1450 give a duration of 450 ms.
     */
    internal fun checkConversation(conversationInfo: ConversationInfo) {
        mTargetId = conversationInfo.conversationIdentity?.targetId
        if (checkConversationInfoOwner(conversationInfo)) {
            AppLogger.info("ChatViewModel checkConversation, success: $conversationInfo")
            this.loadBannerData(conversationInfo)
            _conversationInfo.postValue(conversationInfo)
            stat("im_sdk_load_chat_success").putArg("duration", SystemClock.uptimeMillis() - mStartTime).commit()
        } else {
            AppLogger.error("ChatViewModel checkConversation, not mine, fail: $conversationInfo")
            dispatchFinalError(10003, "不是自己的会话")
        }
    }

    // The logged-in user must be one of the two participants of the conversation
    private fun checkConversationInfoOwner(data: ConversationInfo?): Boolean {
        // Null data, a missing extension, or an empty uid or toUid all give false. Example: uid
        // "A", toUid "B", logged-in user "B" gives true.
        var result = false
        if (data != null && data.extension != null) {
            result = if (!TextUtils.isEmpty(data.extension!!["toUid"]) && !TextUtils.isEmpty(data.extension!!["uid"])) {
                (UserLoginHelper.getUid() == data.extension!!["uid"]) || (UserLoginHelper.getUid() == data.extension!!["toUid"])
            } else {
                false
            }
        }
        return result
    }
    /**
     * Does nothing unless the extension scene equals "tanhao_goods_publish", so banners for other
     * scenes are left as they were.
     */
    private fun loadBannerData(info:ConversationInfo) {
        AppLogger.info("TAN_HAO_MSG_IM: loadBannerData ======")
        if (info.extension?.get("scene") == "tanhao_goods_publish") {
            viewModelScope.launch(Dispatchers.IO){
                val api = MtopClient.create(IMChatAPI::class.java)
                val response = api.getConversationDetail(
                        ApiParamsBuilder
                                .builder()
                                .put("cid", info.conversationIdentity.targetId)
                                .put("goodsId", info.extension?.get("goodsId"))
                                .build()
                )
                val result = ResponseConverter.convert(response)
                val mtopDataResult = result.data
                val result1 = mtopDataResult?.result

                AppLogger.info("ChatViewModel sss bizIdConvertConversation = $result1")
                if (result.isSuccess && result1 != null && result1.isNotEmpty()) {
                    // Conversion needs the located service to be an IMModule; otherwise livedatas
                    // is null and nothing is posted.
                    val imService = ServiceLocator.get(IMService::class.java) as? IMModule
                    val livedatas = imService?.convertChatTopBannerBean(result1, info)
                    // An empty or null list is not posted, so observers keep their previous
                    // banner.
                    if (!livedatas.isNullOrEmpty()) {
                        _bannerData.postValue(livedatas)
                    }
                }
            }
        }

    }
    /**
     * Tries the local store first: found data goes to checkConversation, while null data or an
     * error falls back to remoteConversationInfo with the same identity. If the safe call yields
     * null, as when no service manager or module is found, the elvis branch dispatches 10010.
     */
    internal fun localConversationInfo(targetId: String) {
        // A local start time, so this duration covers only the local lookup and not the whole
        // opening that mStartTime measures.
        val startTime = SystemClock.uptimeMillis()
        stat("im_chat_load_conversation_local_start").commit()

        val conversationIdentity = ConversationIdentity()
        conversationIdentity.targetId = targetId

        val service = getImServiceManager()?.getService(IConversationModule::class.java)
        service?.listConversationByTarget(conversationIdentity, SourceStrategy.LOCAL, object : IDataCallback<ConversationInfo> {
            override fun onData(data: ConversationInfo?) {
                AppLogger.info("ChatViewModel load local conversion = $data")
                if (data != null) {
                    // The success stat is committed after checkConversation whatever the owner
                    // check decided, so it reports that the lookup succeeded, not that the
                    // conversation was accepted.
                    checkConversation(data)
                    stat("im_chat_load_conversation_local_success")
                        .putArg("duration", SystemClock.uptimeMillis() - startTime)
                        .commit()
                } else {
                    remoteConversationInfo(conversationIdentity)
                }
            }
            override fun onError(code: Int, message: String?, vararg extras: Any?) {
                AppLogger.error("ChatViewModel load local conversion fail, code=$code, message=$message")

                statFail("im_chat_load_conversation_local_fail", code, message)
                    .commit()
                remoteConversationInfo(conversationIdentity)
            }
        }) ?: dispatchFinalError(10010, "10010-ImServiceManager为null")

    }

    /**
     * The last lookup step with no further fallback. Null data is routed into this callback's own
     * onError with 10002, so it gets the same fail stat and final error as a real failure.
     */
    private fun remoteConversationInfo(conversationIdentity:ConversationIdentity) {
        val startTime = SystemClock.uptimeMillis()
        stat("im_chat_load_conversation_remote_start").commit()

        val service = getImServiceManager()?.getService(IConversationModule::class.java)
        service?.listConversationByTarget(conversationIdentity, SourceStrategy.REMOTE, object : IDataCallback<ConversationInfo> {
            override fun onData(data: ConversationInfo?) {
                AppLogger.info("ChatViewModel load remote conversion = $data")
                if (data != null) {
                    checkConversation(data)
                    stat("im_chat_load_conversation_remote_success")
                        .putArg("duration", SystemClock.uptimeMillis() - startTime)
                        .commit()
                } else {
                    onError(10002, "没有会话信息")
                }
            }
            override fun onError(code: Int, message: String?, vararg extras: Any?) {
                AppLogger.error("ChatViewModel load remote conversion fail, code=$code, message=$message")

                statFail("im_chat_load_conversation_remote_fail", code, message)
                    .commit()
                // Example: a failure with code 7 and message "x" dispatches 10002 with the stat
                // message "7-x".
                dispatchFinalError(10002, "$code-$message")
            }
        }) ?: dispatchFinalError(10010, "10010-ImServiceManager为null")

    }
    /**
     * Reads the fields at call time, so events sent before parseBundle carry null ids and later
     * events carry whatever values were updated.
     */
    internal fun stat(action: String): StatTracker {
        return StatTracker.makeTech(action)
            .putArg("k9", mRequestId)
            .putArg("id", mTargetId)
            .putArg("type", mBizType)
            .putArg("k1", mBizId)
            .putArg("k2", mToUid)
    }

    private fun statFail(action: String, code: Int, message: String?): StatTracker {
        return stat(action)
            .putArg("code", code)
            .putArg("message", message)
    }

    /**
     * Null when the locator returns something other than an IMModule or when the login manager
     * chain is null.
     */
    private fun getImServiceManager(): ServiceManager? {
        val module = ServiceLocator.get(IMService::class.java) as? IMModule
        return module?.loginManager?.serviceManager
    }

    /**
     * Public so CreateConversationCallback can call it. The detailed message goes only to the log
     * and the stat; the user sees showMessage or, when it is null, a default text ending in the
     * code in brackets, for example [10002].
     */
    fun dispatchFinalError(code: Int, message: String, showMessage: String? = null) {
        AppLogger.error("TAN_HAO_MSG_IM, ChatChatViewModel, dispatchFinalError code=$code, message=$message, showMessage=$showMessage")
        _loadError.postValue(showMessage?:"会话异常，请联系客服[$code]")

        statFail("im_sdk_load_chat_fail", code, message)
            .commit()
    }

    /**
     * Uses the same precedence as parseBundle: the ConversationInfo's target id first, then the
     * plain target id string.
     */
    fun getCidFormBundle(bundle: BundleWrapper?): String? {
        val targetId = (bundle?.getObject("bundle_conversation") as ConversationInfo?)?.conversationIdentity?.targetId
        if (targetId != null) {
            return targetId
        }
        if (bundle != null) {
            return bundle.getString("bundle_conversation_target_id")
        }
        return null
    }
    /**
     * Each call resets the request id and start time, then picks exactly one path in this order:
     * ConversationInfo, target id, bizId, or error 10001 when none is present.
     */
    fun parseBundle(bundle: BundleWrapper?) {
        mRequestId = UUID.randomUUID().toString()
        mStartTime = SystemClock.uptimeMillis()

        val info = bundle?.getObject("bundle_conversation") as ConversationInfo?
        val targetId = info?.conversationIdentity?.targetId ?: bundle?.getString("bundle_conversation_target_id")
        val bizId = bundle?.getString("bundle_conversation_biz_id")
        val bizType = bundle?.getString("bundle_conversation_biz_type")

        mTargetId = targetId
        mBizId = bizId
        mBizType = bizType

        // Committed after the fields are set, so the start event carries target, biz id and biz
        // type.
        stat("im_sdk_load_chat_start").commit()

        if (info != null) {
            AppLogger.info("ChatViewModel parseBundle, use conversion info: $info")
            // Runs alongside the conversation load; its status is posted on its own and does not
            // gate checkConversation.
            canSendMessage(targetId)
            checkConversation(info)
        } else if (!TextUtils.isEmpty(targetId)) {
            AppLogger.info("ChatViewModel parseBundle, use target id: $targetId")
            canSendMessage(targetId)
            localConversationInfo(targetId!!)
        } else if (!TextUtils.isEmpty(bizId)) {
            AppLogger.info("ChatViewModel parseBundle, use biz id: $bizId, biz type: $bizType")
            // No canSendMessage call here; bizIdConvertConversation posts the send status taken
            // from the server chat info.
            bizIdConvertConversation(bizId!!, bizType)
        } else {
            AppLogger.error("ChatViewModel parseBundle, conversion param do not exist!!!")
            dispatchFinalError(10001, "Bundle中缺失必要参数")
        }
    }

    /**
     * Asks the server for chat info. With a cid, it goes on to the local lookup. Without a cid, it
     * creates a conversation when the status is 0 and toUid is present, or else fails with 10007.
     * An unsuccessful result fails with 10005.
     */
    private fun bizIdConvertConversation(bizId: String, bizType: String?) {
        viewModelScope.launch(Dispatchers.IO){
            val api = MtopClient.create(IMChatAPI::class.java)
            val response = api.getServerChatInfo(
                ApiParamsBuilder
                    .builder()
                    .put("scene", "private_chat")
                    .put("bizId", bizId)
                    .put("bizType",bizType)
                    .put("modelType","jym_android")
                    .build()
            )

            // A null conversion ends the coroutine with error 10005.
            if (response != null) {
                val result = ResponseConverter.convert(response) ?: run {
                    dispatchFinalError(10005, "null-convert result is null")
                    return@launch
                }
                val mtopDataResult = result.data
                val result1 = mtopDataResult?.result as ServerChatInfo?
                AppLogger.info("ChatViewModel bizIdConvertConversation = $result1")
                if (result.isSuccess && result1 != null) {
                    // Set before branching so every later stat carries the receiver as k2.
                    mToUid = result1.toUid
                    // Posted before the branch, so observers get the server's status even when the
                    // later step fails.
                    val status = SendMessageStatusDTO()
                    status.errorMsg = result1.errorMsg
                    status.code = result1.canSendMessageStatus
                    _sendMessageStatus.postValue(status)
                    if (!TextUtils.isEmpty(result1.cid)) {
                        // Updated before the lookup so the local and remote stats carry the
                        // server's cid.
                        mTargetId = result1.cid
                        localConversationInfo(result1.cid!!)
                    } else {
                        // Creation needs a status of exactly 0. A null status also goes to the
                        // else branch, where it becomes code 0. Example: status 0 with an empty
                        // toUid leads to 10007 with the message "0".
                        if (result1.canSendMessageStatus == 0 && !TextUtils.isEmpty(result1.toUid)) {
                            // Device fields are nested under device_info and then serialized into
                            // the single ext_info string of the topic map.
                            val deviceInfo = JSONObject()
                            deviceInfo["userAgent"] = UserAgentUtils.buildUserAgent(AppContext.get().context,true)
                            deviceInfo["umidToken"] = DeviceIdentity.getUmidToken()
                            deviceInfo["utdid"] = DiablobaseApp.getInstance().options.utdid

                            val serverExtInfo = JSONObject()
                            serverExtInfo["device_info"] = deviceInfo

                            val toUid = result1.toUid!!

                            val topic = HashMap<String, String>()
                            topic["bizId"] = result1.goodsId
                            topic["title"] = result1.goodsName
                            topic["scene"] = "private_chat"
                            topic["toUid"] = result1.toUid
                            // Falls back to an empty string when no uid is available, so the map
                            // never holds a null uid.
                            topic["uid"] = UserLoginHelper.getUid() ?: ""

                            topic["imKey|cidExt"] = result1.imKey
                            topic["ext_info"] = serverExtInfo.toString()

                            // The callback keeps a reference to this view model and reports back
                            // through checkConversation or dispatchFinalError.
                            ConversationManager.createConversation(
                                toUid, topic, CreateConversationCallback(this@ChatViewModel))
                        } else {
                            val code: Int = result1.canSendMessageStatus?:0
                            val status = GoodsChatDialogHintEnum.valueOf(code)
                            AppLogger.error("ChatViewModel bizIdConvertConversation cannot send message, code=$code")
                            // The server's errorMsg is shown when it is non-empty; otherwise the
                            // enum's desc is shown. The raw code string goes only to the stat.
                            dispatchFinalError(10007, code.toString(), if(result1.errorMsg!=null && result1.errorMsg!!.isNotEmpty()) result1.errorMsg else status.desc)
                        }
                    }
                } else {
                    AppLogger.error("ChatViewModel bizIdConvertConversation fail, code=${result.code}, message=${result.message}")
                    // Example: a server result with code 500 and message "busy" becomes 10005 with
                    // the stat message "500-busy".
                    dispatchFinalError(10005, "${result.code}-${result.message}")
                }
            }
        }
    }

    /**
     * cid defaults to null and is passed through to the request as is. A null conversion returns
     * without a stat, and the status is posted only when the call succeeds with a non-null DTO.
     */
    fun canSendMessage(cid: String? = null) {
        viewModelScope.launch(Dispatchers.IO){
            val api = MtopClient.create(IMChatAPI::class.java)
            val response = api.checkSendMessageStatus(
                ApiParamsBuilder
                    .builder()
                    .put("modelType","jym_android")
                    .put("cid",cid)
                    .build()
            )

            if (response != null) {
                val result = ResponseConverter.convert(response) ?: return@launch
                val mtopDataResult = result.data
                val result1 = mtopDataResult?.result as SendMessageStatusDTO?
                AppLogger.info("ChatViewModel canSendMessage = $result1")
                stat("im_chat_load_can_send_message").putArg("status", mtopDataResult?.result as SendMessageStatusDTO?).commit()

                if (result.isSuccess && (mtopDataResult?.result as SendMessageStatusDTO?) != null) {
                    _sendMessageStatus.postValue(result.data?.result as SendMessageStatusDTO?)
                }
            }
        }
    }

    fun checkReceiverInBlackList(cid: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val api = MtopClient.create(IMChatAPI::class.java)
            api.checkReceiverInBlackList(
                    ApiParamsBuilder
                            .builder()
                            .put("cid",cid)
                            .build()
            )
        }
    }


}
