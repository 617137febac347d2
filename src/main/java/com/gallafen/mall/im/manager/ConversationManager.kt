/*
 * Keeps the IM conversation list in sync for registered ConversationLoadListeners. Add, update,
 * delete and clear events all go through refreshAdapter. On the main thread it snapshots the
 * runtime provider's list, filters it in a posted task, and delivers the result to the listeners.
 * Refreshes are merged: while refreshTask is set, further requests only set refreshPending, and
 * 200 ms after delivery one more refresh runs if a request was recorded. reloadConversation loads
 * the provider under a reloading guard and refreshes on success; createConversation opens a single
 * chat through AIMPubModule for the current uid.
 */
package com.gallafen.mall.im.manager

import android.os.Looper
import android.os.SystemClock
import cn.gardero.im.core.callback.IDataCallback
import cn.gardero.im.core.convert.DingConversationConverter
import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import cn.gardero.im.core.entity.conversation.ConversationIdentity
import cn.gardero.im.core.export.api.IConversationModule
import cn.gardero.im.core.export.listener.OnConversationChangeListener
import cn.gardero.im.core.export.listener.OnMessageEventListener
import cn.gardero.im.core.monitor.ConversationMonitor
import cn.gardero.im.core.monitor.PassMonitor
import cn.gardero.im.export.runtime.ConversationRuntimeProvider
import cn.gardero.im.export.runtime.base.RuntimeLoadParam
import cn.gardero.im.export.runtime.base.RuntimeProvider
import com.algame.badge.count.BadgeCountManager
import com.alibaba.dingpaas.aim.AIMPubConvCreateSingleConvListener
import com.alibaba.dingpaas.aim.AIMPubConvCreateSingleConvParam
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.aim.AIMPubModule
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.util.ConversationUtils
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ExceptionUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import threading.MainThreadPoster

/**
 * 会话数据
 */
object ConversationManager : OnConversationChangeListener,
    OnMessageEventListener {
    // 正在执行的刷新任务，执行期间再次刷新只记录 refreshPending，结束后再刷新一次
    private var refreshTask: Runnable? = null

    /**
     * Set when a refresh is requested while one is in flight; reset when a new snapshot is taken
     * and read by the delayed block that ends each refresh.
     */
    private var refreshPending = false

    /**
     * Receives every filtered list; entries are only added in this object, never removed, and are
     * iterated on the main thread at delivery.
     */
    private val loadConversationCallback: MutableList<ConversationLoadListener> by lazy {
        ArrayList()
    }
    /**
     * Only exposed through getConversationFlags, which hands out this same map, so callers read
     * and write shared state.
     */
    private var conversationFlags = HashMap<String, Boolean>()

    /**
     * Stops reloadConversation from starting a second load; cleared in onError, onFinish,
     * onSuccess and destroy.
     */
    @Volatile
    private var reloading: Boolean = false
    /**
     * One-shot result hook: runReloadCallback invokes it with the load outcome and then sets it to
     * null.
     */
    private var reloadCallback: ((Boolean) -> Unit)? = null
    /**
     * Recalled messages are forwarded at once, unlike received ones, which wait 300 ms.
     */
    override fun onRecallMessage(messageInfoList: MutableList<MessageInfo>?) {
        SendPushMessage.sendPushMessage(messageInfoList)
    }

    /**
     * 刷新会话列表
     */
    private fun refreshAdapter() {
        // While IM is logged out the request is dropped without setting refreshPending, so no
        // follow-up refresh happens after login.
        if (!isImLoggedIn()) {
            AppLogger.warn("TAN_HAO_MSG_IM ConversationManager refreshAdapter wrong status, IM has not login yet, return!!!")
            return
        }

        // Re-enters on the main thread, so the check-and-set of refreshTask and refreshPending
        // below runs on one thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadPoster.post {
                refreshAdapterOnMain()
            }
            return
        }

        AppLogger.info("TAN_HAO_MSG_IM ConversationManager refreshAdapter start...")
        // Example: onAdd then onUpdate arrive together; the first builds and posts the task, and
        // the second finds refreshTask set and only sets refreshPending. After delivery plus 200
        // ms, one extra refresh runs.
        if (refreshTask == null) {
            // Copied now, so the posted filter works on a fixed snapshot even if the provider's
            // list changes before it runs.
            val list = CopyOnWriteArrayList<ConversationInfo>()
            val provider = getRuntimeProvider()
            val list1 = provider?.list ?: emptyList()
            list.addAll(list1)
            AppLogger.info("TAN_HAO_MSG_IM ConversationManager refreshAdapter list size = ${list.size}")
            // Cleared before posting, so only requests made after this snapshot cause a follow-up
            // refresh.
            refreshPending = false
            refreshTask = Runnable {
                val list2 = ConversationUtils.filterVisibleConversations(list)
                AppLogger.info("TAN_HAO_MSG_IM ConversationManager refreshAdapter after filter list size = ${list2?.size}")
                MainThreadPoster.post {
                    try {
                        for (callback in getLoadCallbacks()) {
                            // Login is checked again at delivery; if IM logged out in the
                            // meantime, listeners get an empty list instead of stale
                            // conversations.
                            callback.loadConversationFinish(if (isImLoggedIn()) list2 else emptyList())
                        }
                        AppLogger.info("TAN_HAO_MSG_IM ConversationManager refreshAdapter done")
                    } catch (e: Exception) {
                        AppLogger.warn("TAN_HAO_MSG_IM ConversationManager refreshAdapter exception $e")
                        AppLogger.logException(e)
                        StatTracker.event("im_conversation_fail")
                            .put("message", ExceptionUtils.toStackTraceString(e)).send()

                    }
                    // refreshTask stays non-null until this block runs, so refreshes happen at
                    // most once per delivery plus 200 ms.
                    MainThreadPoster.postDelayed(200) {
                        AppLogger.info("TAN_HAO_MSG_IM ConversationManager refreshAdapter delay 200ms done")
                        refreshTask = null
                        if (refreshPending) {
                            AppLogger.info("TAN_HAO_MSG_IM ConversationManager refreshAdapter continue to refresh")
                            refreshAdapter()
                        }
                    }
                }
            }
            // Posts the task just assigned; the field stays set as the in-flight marker until the
            // delayed reset.
            MainThreadPoster.postTask(refreshTask!!)
        } else {
            AppLogger.warn("TAN_HAO_MSG_IM ConversationManager refreshAdapter already refreshing, just set flag")
            refreshPending = true
        }
    }

    /**
     * 创建一个单聊
     */
    fun createConversation(
        toUid: String,
        ext: HashMap<String, String>,
        callback: IDataCallback<ConversationInfo>
    ) {

        // Both monitor calls run before the uid check, so a start is recorded even when the call
        // fails early.
        ConversationMonitor.createSingleConversation(toUid)
        val startTime = PassMonitor.createSingleConversationStart(toUid)
        // With no logged-in uid or no AIM module, the caller gets error 9999 with an empty message
        // and no AIM call is made.
        val selfUid = UserLoginHelper.getUid() ?: run {
            callback.onError(9999, "")
            return
        }
        val conv =
            AIMPubModule.getModuleInstance(selfUid)?.convService ?: run {
                callback.onError(9999, "")
                return
            }
        // The participant list holds the current user first, then the peer.
        val uids = arrayListOf(selfUid, toUid)
        val param = AIMPubConvCreateSingleConvParam()
        param.uids = uids
        param.ext = ext
        conv.createSingleConversation(param, object : AIMPubConvCreateSingleConvListener {

            override fun onFailure(dpsError: DPSError) {
                AppLogger.warn("TAN_HAO_MSG_IM ConversationManager createConversation onFailure $dpsError")
                PassMonitor.createSingleConversationFail(startTime, toUid, dpsError)
                callback.onError(dpsError.code, dpsError.reason)

            }

            override fun onSuccess(aimPubConversation: AIMPubConversation) {
                AppLogger.info("TAN_HAO_MSG_IM ConversationManager createConversation onSuccess $aimPubConversation")
                PassMonitor.createSingleConversationSuccess(startTime, toUid)
                // selfUid is passed to the converter along with the AIM conversation.
                callback.onData(DingConversationConverter.convert(selfUid, aimPubConversation))
            }
        })
    }

    /**
     * Resets the flags so a later refresh or reload can start; listeners and reloadCallback are
     * kept, and a task already posted still runs.
     */
    fun destroy() {
        AppLogger.info("TAN_HAO_MSG_IM ConversationManager destroy")
        refreshTask = null
        refreshPending = false
        reloading = false
        BadgeCountManager.clearBadge("msgTab")
    }

    /**
     * isReload only changes the k2 value in the statistics events, "reload" or "load".
     */
    fun reloadConversation(isReload: Boolean = true) {
        AppLogger.warn("TAN_HAO_MSG_IM ConversationManager reloadConversation start, isReload=$isReload")

        val loginManager = ((ServiceLocator.getService(IMService::class.java)) as IMModule).loginManager
        // Login is requested first, and the reload continues only if isIMLogin is already true
        // right after this call.
        loginManager.loginIM()

        if (!isImLoggedIn()) {
            AppLogger.warn("TAN_HAO_MSG_IM ConversationManager reload wrong status, IM has not login yet, return!!!")
            return
        }

        // A call made while a load is running returns without queueing anything.
        if (reloading) {
            AppLogger.warn("TAN_HAO_MSG_IM ConversationManager reload already loading, return.")
            return
        }
        // With no provider nothing loads and reloading stays false.
        getRuntimeProvider()?.run {
            AppLogger.info("TAN_HAO_MSG_IM ConversationManager reload start...")
            val startTime = SystemClock.uptimeMillis()
            reloading = true
            this.load(RuntimeLoadParam<Any>(1000, 1, object : RuntimeProvider.ILoadResultCallback<Any> {
                override fun onError(param: RuntimeLoadParam<Any>?, code: Int, msg: String?) {
                    AppLogger.info("TAN_HAO_MSG_IM ConversationManager reload onError() called with: param = $param, code = $code, msg = $msg")
                    reloading = false
                    runReloadCallback(false)
                    StatTracker.event("im_conversation_fail")
                        .put("code", code)
                        .put("k2", if (isReload) "reload" else "load")
                        .put("message", msg).send()
                }

                // Only clears the flag; refreshing and the reload callback are handled in
                // onSuccess and onError.
                override fun onFinish(param: RuntimeLoadParam<Any>?) {
                    reloading = false
                    AppLogger.info("TAN_HAO_MSG_IM ConversationManager reload onFinish() called with: param = $param")
                }

                override fun onSuccess(param: RuntimeLoadParam<Any>?, data: List<Any>?) {
                    AppLogger.info("TAN_HAO_MSG_IM ConversationManager reload onSuccess() called with: param = $param, data size = ${data?.size}}")
                    reloading = false
                    // The refresh is scheduled before the callback fires, but listeners may
                    // receive the list after the callback has run.
                    refreshAdapter()
                    runReloadCallback(true)
                    StatTracker.event("im_conversation_success")
                        .put("k1", data?.size).put("k2", if (isReload) "reload" else "load")
                        .put("duration", SystemClock.uptimeMillis() - startTime).send()

                }
            }))
        }
    }

    /**
     * Does nothing when the service manager or the conversation module is missing; the null
     * callback means the outcome is not reported.
     */
    fun updateLocalData(identity: ConversationIdentity, map: Map<String, Any>) {

        val loginManager = ((ServiceLocator.getService(IMService::class.java)) as IMModule).loginManager
        val serviceManager = loginManager.serviceManager
        serviceManager ?: return;
        val service =
            serviceManager.getService(
                IConversationModule::class.java
            ) ?: return;
        service.modifyConversationLocalData(identity, map, null)
    }

    override fun onAdd(entities: MutableList<ConversationInfo>?) {
        refreshAdapter()
    }

    override fun onClearMessage(entities: MutableList<ConversationIdentity>?) {
        refreshAdapter()
    }

    override fun onDelete(entities: MutableList<ConversationInfo>?) {
        refreshAdapter()
    }

    /**
     * Delivery waits 300 ms on the IO dispatcher, then switches to Main to forward the messages.
     */
    override fun onReceiveMessage(messageInfoList: MutableList<MessageInfo>?) {
       GlobalScope.launch(Dispatchers.IO) {
           delay(300)
            withContext(Dispatchers.Main){
                SendPushMessage.sendPushMessage(messageInfoList)
            }
        }
    }

    /**
     * Sent messages trigger neither a refresh nor a push.
     */
    override fun onSendMessage(messageInfoList: MutableList<MessageInfo>?) {
    }

    override fun onUpdate(entities: MutableList<ConversationInfo>?) {
        refreshAdapter()
    }

    /**
     * Clearing after the call means each stored callback fires at most once.
     */
    private fun runReloadCallback(success: Boolean) {
        reloadCallback?.invoke(success)
        reloadCallback = null
    }

    fun getConversationFlags(): HashMap<String, Boolean> {
        return conversationFlags
    }

    fun addLoadCallback(callback: ConversationLoadListener) {
        getLoadCallbacks().add(callback)
    }

    private fun getRuntimeProvider(): ConversationRuntimeProvider? {
        val loginManager = ((ServiceLocator.getService(IMService::class.java)) as IMModule).loginManager
        return loginManager.conversationRuntimeProvider
    }

    private fun refreshAdapterOnMain() {
        refreshAdapter()
    }

    private fun getLoadCallbacks(): MutableList<ConversationLoadListener> = loadConversationCallback

    /**
     * Each call looks up the login manager through ServiceLocator; the cast throws
     * ClassCastException if the IMService is not an IMModule.
     */
    private fun isImLoggedIn(): Boolean {
        val loginManager = ((ServiceLocator.getService(IMService::class.java)) as IMModule).loginManager
        return loginManager.isIMLogin()
    }

}
