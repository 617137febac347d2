/*
 * Robolectric tests that drive the app's IM layer against a local ImServer and IM cloud peers. The
 * server records gateway and IM host requests. login() stores the uid so tearDown can end that IM
 * session. Other users are simulated through peer(), cloudConversation() and cloudText(). Work
 * runs on background threads and the main looper, so each test polls with waitFor or advances time
 * with idleMain before asserting.
 */
package com.gallafen.mall.im

import android.os.Bundle
import apicall.ApiCaller
import apicall.ApiCallback
import apiclient.ApiRequest
import cn.gardero.im.common.env.Env
import cn.gardero.im.common.network.NetworkComponent
import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import cn.gardero.im.core.entity.conversation.ConversationIdentity
import cn.gardero.netadapter.host.NGEnv
import com.alibaba.dingpaas.aim.AIMPubModule
import com.algame.badge.count.BadgeCountManager
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.im.chat.MessageModuleProxy
import com.gallafen.mall.app.inittask.TaskRegistry
import com.gallafen.mall.im.manager.IMInitHelper
import com.gallafen.push.api.IPushMessageObserver
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** The IM SDK side of the app: start, token, login/logout, conversation sync, log upload, local push. */
@RunWith(RobolectricTestRunner::class)
class ImSdkTest {
    /**
     * A new ImServer is built for each test instance, and its init points the mtop gateway system
     * property at itself. Every test therefore talks to a fresh recorder.
     */
    private val server = ImServer()
    /**
     * Holds the uid whose IM session tearDown must end; null means there is nothing to log out.
     */
    private var uid: String? = null

    @After
    fun tearDown() {
        // The IM logout runs before the server stops. imLoggedOut also re-registers the login
        // service that was in place before SignedIn.
        uid?.let { imLoggedOut(it) }
        server.close()
    }

    /**
     * With token = false the token API answers null, so imLoggedIn waits only for the app-side IM
     * login and not the cloud user module.
     */
    private fun login(user: String, token: Boolean = true) {
        uid = user
        imLoggedIn(server, user, token)
    }

    @Test
    fun launchTaskStartsTheSdkWithTheOnlineHostConfig() {
        // Runs the same InitIM launch task the app registers, then polls until the SDK reports it
        // is initialised.
        TaskRegistry().getTask("InitIM")!!.run()
        waitFor("IM SDK init") { IMInitHelper.isInitialized() }

        assertEquals("gs21wx", Env.getInstance().appId)
        assertEquals(NGEnv.ONLINE, Env.getInstance().netEnv)
        assertNotNull(NetworkComponent.getInstance().imBizService)
    }

    @Test
    fun loginFetchesTheTokenAndImRequestsCarryIt() {
        login("30001")
        // The token fetch is asynchronous, so the test polls the recorded mtop calls until one
        // with this API name appears.
        waitFor("token fetch") { server.last("mtop.jym.appserver.imserver.token.fetch.get") != null }
        val params = server.last("mtop.jym.appserver.imserver.token.fetch.get")!!
        assertEquals("30001", params.getString("uid"))
        assertEquals("0", params.getString("sdkSource"))

        var answered = false
        // The host is imBizService, which pointImHosts aimed at the server, so the call is
        // recorded in imCalls. Either callback sets answered, because only the sent body is
        // checked.
        ApiCaller.getInstance().sendRequest(
            ApiRequest.create().setHostFrom(NetworkComponent.getInstance().imBizService).setApiName("cs/app/conversation.list"),
            object : ApiCallback<String>() {
                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    answered = true
                }

                override fun onSuccess(data: String?) {
                    answered = true
                }
            })
        waitFor("IM request") { answered }
        // The token sent must be the accessToken from the answer set in imLoggedIn, "token-" plus
        // the uid. For uid 30001 that is "token-30001".
        val call = server.imCalls.last { it.path == "/cs/app/conversation.list" }
        assertEquals("token-30001", call.body.getJSONObject("data").getString("token"))
    }

    @Test
    fun accountNotificationsLogImInAndOut() {
        login("30011")
        assertTrue(imModule().loginManager.isIMLogin())
        assertEquals(true, IMInitHelper.getInitState().value)
        assertNotNull(AIMPubModule.getModuleInstance("30011"))

        imLoggedOut("30011")
        // The session is already ended, so clearing uid stops tearDown from sending a second
        // logout.
        uid = null
        assertFalse(imModule().loginManager.isIMLogin())
        assertEquals(null, imModule().loginManager.serviceManager)
    }

    @Test
    fun aLogoutWhileImLoginIsPendingKeepsImLoggedOut() {
        login("30061")
        imLoggedOut("30061")
        // imLoggedOut put the earlier login service back in its finally block, so SignedIn is
        // registered again for the next login notification.
        ServiceLocator.register(com.gallafen.mall.login.api.ILoginService::class.java, SignedIn("30061"))
        // The account logs in and out again before the IM service manager is handed over.
        notifyAccount("action_account_login")
        notifyAccount("action_account_logout", Bundle().apply {
            putParcelable("USER_LOGIN_INFO", com.gallafen.mall.login.api.model.UserLoginInfo().apply { uid = "30061" })
        })
        // Idles 300 ms of main-looper time so any delayed handover of the service manager would
        // have run before the checks.
        idleMain(300)
        assertFalse(imModule().loginManager.isIMLogin())
        assertEquals(null, cn.gardero.im.sdk.export.IMSdk.getInstance().getServiceManager("30061"))
    }

    @Test
    fun withoutATokenTheCloudRefusesTheUserAndImCountsAKickOff() {
        // The listener adds to this list while waitFor reads it, so a copy-on-write list is used.
        val stats = CopyOnWriteArrayList<String>()
        val listener = StatTracker.Listener { stats.add(it.getAction()) }
        StatTracker.enableBizLog()
        StatTracker.addListener(listener)
        try {
            // Without a token the IM cloud login is refused, and the test waits for the
            // "im_kick_off" stat action.
            login("30051", token = false)
            waitFor("IM kick-off") { "im_kick_off" in stats }
        } finally {
            // The listener is removed even on timeout, so later tests do not feed this list.
            StatTracker.removeListener(listener)
        }
        val conv = cloudConversation("30052", "30051", mapOf("uid" to "30051", "toUid" to "30052", "scene" to "tanhao_detail"))
        val message = MessageInfo(ConversationIdentity(conv.cid)).apply {
            dataType = "text"
            data = """{"content":"hi"}"""
        }
        MessageModuleProxy(ConversationInfo(message.conversationIdentity)).sendMessage(message)
        // The send is made after the kick-off, and the message status must end as failed.
        waitFor("refused send") { message.sendStatus == MessageInfo.SEND_STATUS_FAILED }
    }

    @Test
    fun unreadConsultMessagesCountOnTheMessageTabAtOnce() {
        login("30021")
        // The launch tasks register the message-centre sections and build the badge tree.
        TaskRegistry().getTask("InitGlobalNotify")!!.run()
        TaskRegistry().getTask("InitPushAdapter")!!.run()
        val conv = cloudConversation("30022", "30021", mapOf("uid" to "30021", "toUid" to "30022", "scene" to "tanhao_detail"))
        cloudText("30022", conv.cid, "在吗")
        // One message from the peer in a tanhao_detail conversation gives a consultMessage count
        // of 1.
        waitFor("consult count") { BadgeCountManager.getBadgeCount("consultMessage") == 1 }

        // With no list refresh under way, a message arriving on the main thread is in the next list handed on.
        idleMain(300)
        cloudText("30022", conv.cid, "还在吗")
        idleMain()
        // The second message gives 2, and the msgTab parent shows the same total.
        assertEquals(2, BadgeCountManager.getBadgeCount("consultMessage"))
        assertEquals(2, BadgeCountManager.getBadgeCount("msgTab"))

        // A conversation outside the tanhao scenes is not counted.
        val other = cloudConversation("30023", "30021", mapOf("uid" to "30021", "toUid" to "30023", "scene" to "other"))
        cloudText("30023", other.cid, "hello")
        idleMain(300)
        // The "other" scene message leaves the consult count at 2.
        assertEquals(2, BadgeCountManager.getBadgeCount("consultMessage"))
    }

    @Test
    fun aRefusedSendIsUploadedAsATechLog() {
        login("30031")
        // This conversation id was never created in the IM cloud, so the send is refused.
        val gone = ConversationInfo(ConversationIdentity("30031:nobody@single"))
        val message = MessageInfo(gone.conversationIdentity).apply {
            dataType = "text"
            data = """{"content":"hi"}"""
        }
        MessageModuleProxy(gone).sendMessage(message)
        // The failure goes up in one of the log batches (the IM SDK's own failure log may go in another).
        waitFor("log upload") {
            // The logs array of every recorded log upload is searched, because the failure entry
            // may be in any batch.
            server.imCalls.any { call ->
                call.path == "/cs/app/log.addTechRealTimeLog" &&
                    call.body.getJSONObject("data").getJSONArray("logs").any { it.toString().contains("im_message_send_fail") }
            }
        }
        assertEquals(MessageInfo.SEND_STATUS_FAILED, message.sendStatus)
    }

    @Test
    fun anIncomingMessageBecomesALocalPush() {
        login("30041")
        // The sender's profile comes from this API, and its name becomes the push title.
        server.answer("mtop.jym.appserver.user.getUserInfoList") { listOf(mapOf("uid" to "30042", "name" to "卖家A", "avatar" to "a.png")) }
        val received = CopyOnWriteArrayList<AgooMessage>()
        ServiceLocator.getService(IPushService::class.java).registerBizType(arrayOf("CHAT"), object : IPushMessageObserver {
            override fun onMessage(bizType: String?, msgType: Int?, msg: AgooMessage?) {
                msg?.let { received.add(it) }
            }
        })
        // The conversation carries a "imKey|cidExt" extension along with the tanhao_detail scene.
        val conv = cloudConversation("30041", "30042", mapOf("uid" to "30041", "toUid" to "30042", "scene" to "tanhao_detail", "imKey|cidExt" to "TH_7"))
        // Own messages and those of system senders make no push.
        cloudText("30041", conv.cid, "mine")
        cloudText("30042", conv.cid, "有人吗")
        waitFor("local push") { received.isNotEmpty() }
        // After the first push arrives, 1000 ms of idling gives any push for the user's own "mine"
        // message time to show up. The count must then still be exactly 1.
        idleMain(1000)
        assertEquals(1, received.size)
        val body = received[0].messageBody!!
        assertEquals("卖家A", body.title)
        assertEquals("有人吗", body.text)
        // The push opens the chat, so its navigation URL ends with the conversation id.
        assertTrue(body.exts!!.prodata!!.data!!.navigationUrl!!.endsWith("/conversation/${conv.cid}"))
    }

    @Test
    fun aSystemMessagePushOpensItsFixUrl() {
        login("30081")
        server.answer("mtop.jym.appserver.user.getUserInfoList") { listOf(mapOf("uid" to "30082", "name" to "客服", "avatar" to "a.png")) }
        val received = CopyOnWriteArrayList<AgooMessage>()
        val observer = object : IPushMessageObserver {
            override fun onMessage(bizType: String?, msgType: Int?, msg: AgooMessage?) {
                msg?.let { received.add(it) }
            }
        }
        // The observer is held in a variable so the finally block can unregister it.
        ServiceLocator.getService(IPushService::class.java).registerBizType(arrayOf("CHAT"), observer)
        try {
            val conv = cloudConversation("30081", "30082", mapOf("uid" to "30081", "toUid" to "30082", "scene" to "tanhao_detail", "imKey|cidExt" to "TH_8"))
            // The redirect sits at sysMesRedirectUrl.order.params.fixUrl, and the push must carry
            // it unchanged.
            val notice = mapOf("title" to "订单已发货", "sysMesRedirectUrl" to mapOf("order" to mapOf("params" to mapOf("fixUrl" to "https://m.example.com/order/8"))))
            // The peer sends a custom_system_message straight through its message service, with
            // the notice serialised as the content.
            peer("30082").msgService.sendMessage(com.alibaba.dingpaas.aim.AIMPubMsgSendMessage().apply {
                cid = conv.cid
                content = com.alibaba.dingpaas.aim.AIMPubMsgContent("custom_system_message", com.alibaba.fastjson.JSON.toJSONString(notice))
            }, null, null)
            waitFor("local push") { received.isNotEmpty() }
            assertEquals("https://m.example.com/order/8", received[0].messageBody!!.exts!!.prodata!!.data!!.navigationUrl)
        } finally {
            idleMain(250) // the message service shows its pending push, so later pushes are shown too
            // Unregistering CHAT here keeps this observer from collecting pushes in later tests.
            push.observer.PushMessageDispatcher.removeBizTypeObserver(arrayOf("CHAT"), observer)
        }
    }
}
