package com.gallafen.mall.im.viewmodel

import android.os.SystemClock
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import cn.gardero.im.core.entity.message.data.MessageImageData
import cn.gardero.im.core.entity.message.data.MessageTextData
import cn.gardero.im.core.export.api.IMessageModule
import cn.gardero.im.core.export.listener.OnMessageEventListener
import cn.gardero.im.core.export.runtime.CoreMessageRuntimeModel
import cn.gardero.im.core.util.CollectionsUtil
import cn.gardero.im.export.runtime.MessageRuntimeProvider
import cn.gardero.im.export.runtime.base.RuntimeLoadParam
import cn.gardero.im.export.runtime.base.RuntimeProvider
import cn.gardero.im.export.runtime.reactive.ObservableList

import com.gallafen.base.common.ToastUtil
import com.gallafen.common.ext.SpmUtils
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.MtopClient
import com.gallafen.common.stat.PageStatProvider
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.bean.UrlWhitelistDto
import com.gallafen.mall.im.chat.MessageModuleProxy
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.chat.list.CardMessageConverter
import com.gallafen.mall.im.chat.list.CardMessageProvider
import com.gallafen.mall.im.chat.list.GoodsMessageContent
import com.gallafen.mall.im.chat.list.ImageMessageConverter
import com.gallafen.mall.im.chat.list.MessageConverter
import com.gallafen.mall.im.chat.list.SystemMessageProvider
import com.gallafen.mall.im.chat.list.TextMessageProvider
import com.gallafen.mall.im.util.ConversationUtils
import com.gallafen.mall.im.util.replaceCdnHost
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.utils.UserAgentUtils
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.component.hradapter.model.AdapterList
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.getDiabloResult
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ExceptionUtils
import com.r2.diablo.arch.library.base.util.valueOrEmpty

import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import config.HtmlParamHelper
import environment.AppContext as AppEnvironment
import html.HtmlLoader
import logging.AppLogger
import params.ApiParamsBuilder as RequestParams

class ChatListViewModel : ViewModel(), OnMessageEventListener {
    companion object {
        // 消息时间轴分组间隔，单位毫秒
        const val GROUP_TIME = 15 * 60 * 1000

        /**
         * Page size for each load; also the list size at which status 101 is posted.
         */
        const val DEFAULT_LOAD_COUNT = 30
    }

    private var latestMessageSendTime: Long = 0L

    private var bizId: String? = null
    private var toUId: String? = null
    private var subScene: String? = null

    private var _conversationInfo: ConversationInfo? = null
    private var messageModuleProxy: MessageModuleProxy? = null

    private var messageProvider: MessageRuntimeProvider? = null

    private var chatTypeStrategyMap: MutableMap<String, MessageConverter<*>>? = null

    private val unReadMessageCountLazy = lazy { MutableLiveData<Int>() }

    private val serviceLazy = lazy {
        (ServiceLocator.getService(IMService::class.java) as? IMModule)?.loginManager?.serviceManager
    }

    /**
     * Pending local text sends keyed by localId, in insertion order; an entry is removed when the
     * provider inserts the matching message.
     */
    private var tempMessage = linkedMapOf<String, MessageInfo>()

    private fun getStatCode(): String {
        // Unknown or missing scenes map to "4".
        when (messageModuleProxy?.getConversationInfo()?.getExtension()?.get("scene")) {
            "deliver_service" -> return "1"
            "tanhao_goods_publish" -> return "2"
            "tanhao_vip" -> return "3"
            else -> return "4"
        }

    }

    private fun initChatStrategy(conversationInfo: ConversationInfo) {
        chatTypeStrategyMap = mutableMapOf(
            "text" to TextMessageProvider(conversationInfo),
            "pic" to ImageMessageConverter(conversationInfo),
            "custom_history_pic" to CardMessageProvider(conversationInfo),
            "custom_msg" to CardMessageConverter(conversationInfo),
            "custom_common_function_card" to CardMessageConverter(conversationInfo))
    }

    private fun initMessageProvider(conversationInfo: ConversationInfo) {
        // For bizType 3 no provider is created, so messageProvider stays null, and loading and
        // list observation do nothing for this conversation.
        if (conversationInfo.conversationIdentity?.bizType == 3) {
            return
        }
        val userId = UserLoginHelper.getUserId() ?: ""

        val messageRuntimeModel = CoreMessageRuntimeModel(userId, conversationInfo.conversationIdentity)
        val provider = MessageRuntimeProvider(userId, conversationInfo.conversationIdentity, messageRuntimeModel)
        messageProvider = provider

        // The model is bound to the provider before onCreate, and the list callback is attached
        // only after onCreate.
        messageRuntimeModel.init(provider)

        if (conversationInfo.unreadCount > 0) {
            _unread.value = conversationInfo.unreadCount

        }

        messageProvider?.onCreate()
        initMessageObservable()
    }

    /**
     * Titles of 150 or more characters are cut to their first 149 (for example, 200 becomes 149);
     * shorter titles and null pass through unchanged.
     */
    internal fun interceptStringLength256(title: String?): String? {
        return if (title?.length ?: 0 >= 150) title?.substring(0, 149) else title
    }

    private fun messageConvertTypeEntryList(list: List<MessageInfo>?, isBeforeInsert: Boolean?): List<TypeEntry<MessageVo<*>>> {
        val listResult = arrayListOf<TypeEntry<MessageVo<*>>>()
        // 本批次中最近一条展示时间的消息的发送时间
        var lastShowTime = 0L
        list?.toList()?.filterNotNull()?.map {
            toTypeEntry(it)
        }?.forEachIndexed { index, entry ->
            if (entry.itemType == 99991 || entry.itemType == 99992) {
                StatTracker.newEvent("im_card_unknown")
                    .put("id", entry.entry.messageInfo?.messageId)
                    .put("type", entry.entry.messageInfo?.dataType)
                    .put("message", entry.entry.messageInfo?.data)
                    .put("k3", entry.entry.messageInfo?.sender?.targetId)
                    .commit()
            }
            // 需要展示时间轴
            if (entry.itemType != 209902) {
                val sendTime = entry.entry.messageInfo?.sendTime ?: 0L
                // A batch with isBeforeInsert null or true always labels its first message. With
                // false, the batch continues the timeline from latestMessageSendTime, so its first
                // message is labelled only if it is more than GROUP_TIME after that.
                if (index == 0 && isBeforeInsert != false) {
                    lastShowTime = sendTime

                    entry.entry.isShowMessageTime = true
                } else if (index == 0 && isBeforeInsert == false) {
                    lastShowTime = latestMessageSendTime
                    if (sendTime - lastShowTime > GROUP_TIME) {
                        lastShowTime = sendTime
                        entry.entry.isShowMessageTime = true
                    }
                } else {
                    // lastShowTime is the send time of the last labelled message, not the previous
                    // message. For example, at 0, 10 and 16 minutes: 0 is labelled, 10 is not
                    // (600000 ≤ 900000), and 16 is labelled (960000 > 900000).
                    if (sendTime - lastShowTime > GROUP_TIME) {
                        lastShowTime = sendTime
                        entry.entry.isShowMessageTime = true
                    }
                }

            }
            entry.entry.bizId = bizId
            entry.entry.toUId = toUId
            entry.entry.subScene = subScene
            listResult.add(entry)
        }

        // Prepended pages (true) leave the tail of the timeline unchanged. An empty non-null list
        // with false or null resets latestMessageSendTime to 0.
        if (list != null && isBeforeInsert != true) {
            latestMessageSendTime = lastShowTime
        }

        return listResult
    }

    private fun toTypeEntry(message: MessageInfo): TypeEntry<MessageVo<*>> {
        // A dataType missing from the map, or any type before initChatStrategy has run, is
        // rendered by SystemMessageProvider.
        val converter = chatTypeStrategyMap?.get(message.dataType) ?: SystemMessageProvider()
        return converter.createEntry(message)
    }

    /**
     * With isClear, which is the default, the count is reset to 0 and count is ignored; otherwise
     * a non-positive count changes nothing.
     */
    fun addUnreadMessageCount(count: Int, isClear: Boolean = true) {
        if (isClear) {
            _unread.postValue(0)
        } else {

            if (count > 0) {

                _unread.postValue( _unread.value?.let { it + count } ?: 0)
            }
        }
    }

    fun init(conversationInfo: ConversationInfo, messageModuleProxy: MessageModuleProxy?) {

        this._conversationInfo = conversationInfo
        this.messageModuleProxy = messageModuleProxy

        // bizId, subScene and the peer uid come from the proxy's conversation, not the
        // conversationInfo argument; a null proxy leaves all three null.
        this.bizId = messageModuleProxy?.getConversationInfo()?.extension?.get("bizId")
        this.subScene = messageModuleProxy?.getConversationInfo()?.extension?.get("subScene")
        this.toUId = ConversationUtils.getPeerUid(messageModuleProxy?.getConversationInfo())
        // The strategy map must exist before the provider starts, because the list callbacks
        // convert every message through it.
        initChatStrategy(conversationInfo)
        initMessageProvider(conversationInfo)

        loadIMChat(true)

        // Registered last, after the first load has started; onCleared removes it again.
        serviceLazy.value?.getService(IMessageModule::class.java)?.addMessageEventListener(this)
    }

    fun loadIMChat(isFirst: Boolean = false) {
        val startTime = SystemClock.uptimeMillis()
        StatTracker.newEvent("im_sdk_load_message_start")
            .put("id", messageModuleProxy?.getConversationInfo()?.conversationIdentity?.targetId)
            .put("k1", if (isFirst) "first" else "")
            .commit()
        messageProvider?.load(RuntimeLoadParam(DEFAULT_LOAD_COUNT, 1, object : RuntimeProvider.ILoadResultCallback<MessageInfo> {

            override fun onError(data: RuntimeLoadParam<MessageInfo>?, errorCode: Int, errorMessage: String?) {
                AppLogger.debug("RuntimeLoadParam ILoadResultCallback onError, errorCode=$errorCode, errorMessage=$errorMessage")
                StatTracker.newEvent("im_sdk_load_message_fail")
                    .put("id", messageModuleProxy?.getConversationInfo()?.conversationIdentity?.targetId)
                    .put("k1", if (isFirst) "first" else "")
                    .put("code", errorCode)
                    .put("message", errorMessage)
                    .commit()
                // The first load reports failure with a toast; later loads post status 102
                // instead.
                if (isFirst) {
                    ToastUtil.showToast("消息加载失败")
                } else {
                    _loadMoreStatus.postValue(102)

                }
            }

            override fun onFinish(param: RuntimeLoadParam<MessageInfo>?) {

                AppLogger.debug("RuntimeLoadParam ILoadResultCallback onFinish")
                // Posted after each load completes.
                _loadMoreStatus.postValue(100)
            }

            override fun onSuccess(param: RuntimeLoadParam<MessageInfo>?, items: MutableList<MessageInfo>?) {
                AppLogger.debug("RuntimeLoadParam ILoadResultCallback onSuccess, count=${items?.size}")
                StatTracker.newEvent("im_sdk_load_message_success")
                    .put("id", messageModuleProxy?.getConversationInfo()?.conversationIdentity?.targetId)
                    .put("k1", if (isFirst) "first" else "")
                    .put("k2", items?.size ?: 0)
                    .put("duration", SystemClock.uptimeMillis() - startTime)
                    .commit()
            }
        }))
    }

    override fun onCleared() {
        super.onCleared()
        messageProvider?.onDestroy()
        serviceLazy.value?.getService(IMessageModule::class.java)?.removeMessageEventListener(this)

    }

    /**
     * 消息接收
     */
    override fun onReceiveMessage(messageInfoList: MutableList<MessageInfo>?) {
        // Only messages for this conversation count. The pair is (received count, count sent by
        // the current user).
        messageInfoList?.filter {
            it.conversationIdentity.targetId == _conversationInfo?.conversationIdentity?.targetId
        }?.apply {
            if (size > 0) {
                _scrollToBottom.postValue(Pair(size, filter {
                    it.sender.targetId == UserLoginHelper.getUserId()
                }.size))
            }
        }

    }

    /**
     * 消息发送
     */
    override fun onSendMessage(messageInfoList: MutableList<MessageInfo>?) {
        messageInfoList?.filter {
            it.conversationIdentity.targetId == _conversationInfo?.conversationIdentity?.targetId
        }?.apply {
            if (size > 0) {
                // Scrolls only once the last sent message is already in the provider's list.
                CollectionsUtil.getLast(this)?.takeIf {
                    messageProvider?.list?.contains(it) ?: false
                }?.apply {
                    _scrollToBottom.postValue(Pair(size, size))
                }


            }
        }
    }

    private val _scrollToBottom = MutableLiveData<Pair<Int, Int>>()
    private val scrollToBottom = _scrollToBottom as LiveData<Pair<Int, Int>>

    fun sendMessageLocalAndCheckMessage(messageInfo: MessageInfo) {
        val textData =  messageInfo.getDataObject(MessageTextData::class.java)
        val content = textData?.content
        // Only non-empty text is handled, and a localId already in tempMessage is ignored, so a
        // repeated call does not add the placeholder twice.
        if (!TextUtils.isEmpty(content) && tempMessage[messageInfo.localId] == null) {
            // Records the index this message takes in messageList before it is added, so the
            // provider's later insert can replace it in place.
            messageInfo.localExtension["position"] = "${messageList.size}"
            messageList.addAll(messageConvertTypeEntryList(listOf(messageInfo), false))

            scrollBottom()
            tempMessage[messageInfo.localId] = messageInfo
            // The message is sent only after the whitelist check. A successful result with a
            // non-null result field goes out as a link card once the page has been parsed; any
            // other answer sends it as plain text.
            viewModelScope.launch {
                MtopClient.createApi(IMChatAPI::class.java).checkUrlIsWhitelist(RequestParams.createBuilder().put("url", content).
                    put("cid", _conversationInfo?.conversationIdentity?.targetId).build())?.getDiabloResult<UrlWhitelistDto>()?.let {
                    AppLogger.debug("ChatListViewModel checkContentShowHtmlCard checkurl is ${it.isSuccess}")
                    if (it.isSuccess && it.data?.result != null) {
                        parseHtml(it.data?.result!!){ data ->
                            messageModuleProxy?.sendLinkCardMessage(messageInfo, data)
                        }
                    } else {
                        messageModuleProxy?.sendMessage(messageInfo)
                    }
                }
            }
        }
    }

    fun showPic(messageId: String?) {

        // Iterates over a snapshot so that list updates during the loop cannot affect it.
        val list = CopyOnWriteArrayList<TypeEntry<MessageVo<*>>>().apply {
            addAll(messageList)
        }

        val listUrl = arrayListOf<String?>()
        val listBlurUrl = arrayListOf<String?>()
        var index = -1
        var result = -1

        list.forEach {

            // Only image and card entries that have a messageId and revokeStatus 0 enter the
            // gallery. index counts those entries, so result is the tapped message's position
            // within the gallery, not within messageList.
            if (!TextUtils.isEmpty(it.entry.messageInfo?.messageId) && it.entry.messageInfo != null && it.entry.messageInfo?.revokeStatus == 0) {
                if (it.itemType == 10102 || it.itemType == 10101) {

                    val itemMsg = it.entry.data as? MessageImageData ?: return@forEach
                    index++
                    listUrl.add(ImageUtils.compressUrl(itemMsg.originalUrl?.replaceCdnHost(), 50))
                    listBlurUrl.add(it.entry.thumbnailUrl.takeIf { blurUrl ->
                        !TextUtils.isEmpty(blurUrl)
                    } ?: ImageUtils.compressUrl(itemMsg.thumbnailUrl?.replaceCdnHost(), 20))

                    if (messageId == it.entry.messageInfo?.messageId) {
                        result = index
                    }
                } else if (it.itemType == 10111 || it.itemType == 10112) {

                    val itemMsg = it.entry.data as? CardItem ?: return@forEach
                    index++
                    listUrl.add(ImageUtils.compressUrl(itemMsg.cardContent, 50))
                    listBlurUrl.add(it.entry.thumbnailUrl.takeIf { blurUrl ->
                        !TextUtils.isEmpty(blurUrl)
                    } ?: ImageUtils.resizeUrl(itemMsg.cardContent, 500, 20))

                    if (messageId == it.entry.messageInfo?.messageId) {
                        result = index
                    }
                }
            }
        }

        // Nothing opens when the tapped message is not in the gallery.
        if (result > -1) {
            ServiceLocator.getService(IPictureService::class.java)?.showPictures(listUrl, result, listBlurUrl, true, false)
        }

    }
    /**
     * stat
     */
    fun statAddWx(isShow: Boolean, page: PageStatProvider) {
        val pageSpm = SpmUtils.buildSpm(page.getBizLogPageName(), "common_card", "0")
        val builder = if (isShow) {
            StatTracker.newShowEvent("show")
        } else {
            StatTracker.newClickEvent("click")
        }

        builder.setPageSpm(pageSpm,page)
        builder.put("conversation_type", getStatCode())
            .put("card_name", "add_friend")
            .put("conversation_id", messageModuleProxy?.getConversationInfo()?.conversationIdentity?.targetId)
            .commit()

    }
    fun statGoodsMessage(data: GoodsMessageContent?, isShow: Boolean, page: PageStatProvider) {
        val pageSpm = SpmUtils.buildSpm(page.getBizLogPageName(), "common_card", "0")
        val builder = if (isShow) {
            StatTracker.newShowEvent("show")
        } else {
            StatTracker.newClickEvent("click")
        }

        builder.setPageSpm(pageSpm,page)
        builder.put("conversation_type", getStatCode())
            .put("goods_id", data?.goodsId)
            .put("order_id", data?.orderId)
            .put("card_name", if (TextUtils.isEmpty(data?.orderId)) "goods" else "order")
            .put("conversation_id", messageModuleProxy?.getConversationInfo()?.conversationIdentity?.targetId)
            .commit()

    }

    fun statLinkCardMessage(data: MessageTextData?, isShow: Boolean, page: PageStatProvider) {
        val pageSpm = SpmUtils.buildSpm(page.getBizLogPageName(), "url_cards", "0")
        val builder = if (isShow) {
            StatTracker.newShowEvent("show")
        } else {
            StatTracker.newClickEvent("click")
        }

        builder.setPageSpm(pageSpm,page)
        // "buyer" when the current user matches the conversation's buyer extension; otherwise
        // "seller".
        builder.put("item_id", if (UserLoginHelper.getUserId() == _conversationInfo?.extension?.get("buyer")) "buyer" else "seller")
            .put("url", if (TextUtils.isEmpty(_conversationInfo?.extension?.get("link"))) data?.content else _conversationInfo?.extension?.get("link"))
            .put("card_type", "url")
            .put("order_source", if ("tb" == _conversationInfo?.extension?.get("source")) "1" else "0")
            .put("conversation_type", "normal")
            .put("conversation_id", messageModuleProxy?.getConversationInfo()?.conversationIdentity?.targetId)
            .commit()

    }

    private val messageList = AdapterList<TypeEntry<MessageVo<*>>>()

    private val _loadMoreStatus = MutableLiveData<Int>()
    private val loadMoreStatus = _loadMoreStatus as LiveData<Int>

    private val _unread = MutableLiveData<Int>()
    private var unread = _unread as LiveData<Int>
    private fun initMessageObservable() {
        val originalList: ObservableList<MessageInfo>? = messageProvider?.list
        originalList?.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<MessageInfo>?>() {

            override fun onChanged(sender: ObservableList<MessageInfo>?) {
                AppLogger.debug("RuntimeLoadParam initMessageObservable: => onChanged ${sender?.size}")
                val list = messageConvertTypeEntryList(sender, null)
                messageList.setAll(list)
                // Status 101 is posted whenever at least one full page is present.
                if (sender?.size ?: 0 >= DEFAULT_LOAD_COUNT) {
                    _loadMoreStatus.postValue(101)
                }

            }

            override fun onItemRangeChanged(sender: ObservableList<MessageInfo>?, positionStart: Int, itemCount: Int) {
                AppLogger.debug("initMessageObservable: => onItemRangeChanged , positionStart=$positionStart, itemCount=$itemCount")
                messageConvertTypeEntryList(sender?.subList(positionStart, positionStart + itemCount), false).forEachIndexed { index, messageTypeEntry ->
                    messageTypeEntry.entry.isShowMessageTime = messageList.getOrNull(positionStart + tempMessage.size + index)?.entry?.isShowMessageTime ?: false
                    // The slot is shifted by the number of pending local messages, and an entry
                    // is replaced only if that slot already holds one; the time-label flag is kept
                    // from the entry it replaces.
                    messageList[positionStart + tempMessage.size + index]?.also {
                        messageList[positionStart + tempMessage.size + index] = messageTypeEntry
                    }
                }
            }

            override fun onItemRangeInserted(sender: ObservableList<MessageInfo>?, positionStart: Int, itemCount: Int) {
                AppLogger.debug("initMessageObservable: => onItemRangeInserted, positionStart=$positionStart, itemCount=$itemCount, size=${sender?.size}")
                try {
                    // loadmore的时候， 添加到最前面
                    if (positionStart == 0 && messageList.size >= DEFAULT_LOAD_COUNT) {
                        _loadMoreStatus.postValue(101)
                        messageList.addAll(positionStart, messageConvertTypeEntryList(sender?.subList(positionStart, positionStart + itemCount), true))
                    } else if (tempMessage.isEmpty()) {
                        messageList.addAll(messageConvertTypeEntryList(sender?.subList(positionStart, positionStart + itemCount), false))
                    } else {
                        // Local sends are matched by the "messageId" key in the inserted message's
                        // localExtension against tempMessage, which is keyed by localId. A match
                        // replaces the placeholder at its saved position and drops it from
                        // tempMessage; messages without a match are appended together afterwards.
                        val newData = arrayListOf<MessageInfo>()
                        sender?.subList(positionStart, positionStart + itemCount)?.forEach { info ->

                            val position = (tempMessage[info.localExtension["messageId"]]?.localExtension?.get("position")?.let { position ->
                                Integer.parseInt(
                                    position)
                            } ?: -1)

                            if (position > -1) {
                                messageList[position]?.also {
                                    messageList[position] = messageConvertTypeEntryList(listOf(info), false)[0]

                                    tempMessage.remove(info.localExtension["messageId"])
                                }
                            } else {
                                newData.add(info)
                            }
                        }
                        if (!newData.isEmpty()) {
                            messageList.addAll(messageConvertTypeEntryList(newData, false))
                        }
                    }
                } catch (e: Exception) {
                    // Insert failures are reported with the sizes and range involved instead of
                    // being thrown out of the callback.
                    StatTracker.newEvent("im_sdk_load_message_fail")
                        .put("id", messageModuleProxy?.getConversationInfo()?.conversationIdentity?.targetId)
                        .put("k1", sender?.size ?: -1)
                        .put("k2", positionStart)
                        .put("k3", itemCount)
                        .put("k4", messageList.size)

                        .put("message", ExceptionUtils.getStackTraceString(e))
                        .commit()
                }
            }

            override fun onItemRangeMoved(sender: ObservableList<MessageInfo>?, fromPosition: Int, toPosition: Int, itemCount: Int) {
                AppLogger.debug("initMessageObservable: => onItemRangeMoved , fromPosition=$fromPosition , toPosition=$toPosition, itemCount=$itemCount")
                messageList.move(fromPosition, toPosition)
            }

            override fun onItemRangeRemoved(sender: ObservableList<MessageInfo>?, positionStart: Int, itemCount: Int) {
                AppLogger.debug("initMessageObservable: => onItemRangeRemoved, positionStart=$positionStart, itemCount=$itemCount")
                repeat(itemCount) { messageList.removeAt(positionStart) }
            }

        })
    }
    /**
     * Starts with the link and tips only. If fetching or parsing throws, the error is logged and
     * the callback still receives this partial map.
     */
    internal fun parseHtml(content: UrlWhitelistDto, callback: (data: HashMap<String, String?>) -> Unit) {

        viewModelScope.launch(Dispatchers.IO) {
            AppLogger.debug("ChatListViewModel checkContentShowHtmlCard Jsoup start")
            val map = hashMapOf<String, String?>()
            map["link"] = content.url
            map["tips"] = content.exts?.tips.valueOrEmpty()
            try {
                if (!TextUtils.isEmpty(content.url)) {
                    val doc = HtmlLoader.connect(content.url).userAgent(UserAgentUtils.getUserAgent(AppEnvironment.getInstance().getApplication())).get()
                    val metas = doc.Z0("meta[property^=og:]")
                    // When the page has og: meta properties they are used, and a later og:image or
                    // og:title overwrites an earlier one. Otherwise the icon link and the page
                    // title are used.
                    if (metas.size > 0) {
                        AppLogger.debug("ChatListViewModel checkContentShowHtmlCard checkurl is OGP")
                        for (k in metas) {
                            k.g("property").takeIf {
                                it == "og:image"
                            }?.apply {
                                map["imageUrl"] = interceptStringLength256( k.g("content"))
                            }
                            k.g("property").takeIf {
                                it == "og:title"
                            }?.apply {
                                map["title"] =interceptStringLength256( k.g("content"))
                            }
                        }
                    } else {

                        doc.Z0("link").forEach {
                            val relParameter = it.g("rel")
                            if (relParameter == "shortcut icon" || relParameter == "icon") {
                                val icon = it.g("href")

                                map["imageUrl"] = when {
                                    icon.contains("https://${HtmlParamHelper.getHost()}") -> icon
                                    icon.contains("//${HtmlParamHelper.getHost()}") -> "https:$icon"
                                    else -> "https://${HtmlParamHelper.getHost()}$icon"
                                }
                            }
                        }
                        map["title"] = interceptStringLength256(doc.v1().Z0("title")?.text())
                    }

                }

            } catch (e: Exception) {
                AppLogger.error(e)
            }
            // The callback always runs on the main dispatcher, since it sends through
            // messageModuleProxy.
            viewModelScope.launch(Dispatchers.Main) {
                callback(map)
            }
        }
    }


    fun getConversationInfo(): ConversationInfo? {
        return _conversationInfo
    }

    fun getLoadMoreStatus(): LiveData<Int> {
        return loadMoreStatus
    }

    fun getMessageList(): IObservableList<TypeEntry<MessageVo<*>>> {
        return messageList
    }

    fun getMessageProvider(): MessageRuntimeProvider? {
        return messageProvider
    }


    fun getScrollToBottom(): LiveData<Pair<Int, Int>> {
        return scrollToBottom
    }

    fun getUnread(): LiveData<Int> {
        return unread
    }

    override fun onRecallMessage(messageInfoList: MutableList<MessageInfo>?) {

    }

    fun resendMessage(messageInfo: MessageInfo) {
        messageModuleProxy?.resendMessage(messageInfo)
    }

    fun scrollBottom() {
        // The pair is (current list size, 0).
        _scrollToBottom.postValue(Pair(messageList.size, 0))
    }

    fun setMessageProvider(messageProvider: MessageRuntimeProvider?) {
        this.messageProvider = messageProvider
    }

    fun setUnread(unread: LiveData<Int>) {
        this.unread = unread
    }
}
