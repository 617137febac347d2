package com.gallafen.mall.im

import android.os.Bundle
import android.os.Looper
import cn.gardero.im.common.network.IMHost
import cn.gardero.im.common.network.NetworkComponent
import cn.gardero.im.sdk.export.api.IUserModule
import com.alibaba.dingpaas.aim.AIMPubConvCreateSingleConvListener
import com.alibaba.dingpaas.aim.AIMPubConvCreateSingleConvParam
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.aim.AIMPubModule
import com.alibaba.dingpaas.aim.AIMPubMsgContent
import com.alibaba.dingpaas.aim.AIMPubMsgSendMessage
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.app.inittask.TaskRegistry
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.manager.IMInitHelper
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.LoginInterceptor
import com.gallafen.mall.login.api.callback.LoginCallback
import com.gallafen.mall.login.api.callback.SimpleCallback
import com.gallafen.mall.login.api.model.UserLoginInfo
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import com.sun.net.httpserver.HttpServer
import mtopsdk.mtop.intf.Mtop
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The servers of an IM test on 127.0.0.1: the mtop gateway (answers by API name with
 * {"result": ...}), the IM HTTP hosts (log / biz / PaaS; every request is recorded) and web pages.
 */
class ImServer : AutoCloseable {
    class Call(val path: String, val body: JSONObject)

    private val answers = HashMap<String, (JSONObject) -> Any?>()
    val mtopCalls = CopyOnWriteArrayList<Call>()
    val imCalls = CopyOnWriteArrayList<Call>()
    val pages = HashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val base: String

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val reply: String = when {
                path.startsWith("/page/") -> pages[path] ?: "<html></html>"
                path.startsWith("/cs/app/") -> {
                    imCalls.add(Call(path, JSON.parseObject(text) ?: JSONObject()))
                    """{"state":{"code":2000000,"msg":"ok"},"data":{}}"""
                }
                else -> {
                    val body = JSON.parseObject(text)
                    val api = body.getString("api")
                    val params = body.getJSONObject("data") ?: JSONObject()
                    mtopCalls.add(Call(api, params))
                    val answer = answers[api]
                    val out = JSONObject()
                    out["api"] = api
                    out["v"] = body.getString("v")
                    if (answer == null) {
                        out["ret"] = listOf("FAIL_SYS_API_NOT_FOUNDED::no such api")
                    } else {
                        out["ret"] = listOf("SUCCESS::调用成功")
                        out["data"] = JSON.parse(JSON.toJSONString(mapOf("result" to answer(params), "success" to true)))
                    }
                    out.toJSONString()
                }
            }
            val bytes = reply.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", if (path.startsWith("/page/")) "text/html; charset=utf-8" else "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        System.setProperty(Mtop.GATEWAY_PROPERTY, "$base/")
    }

    /** Answers the API with this result (JSON text is sent parsed). */
    fun answer(api: String, result: (JSONObject) -> Any?) {
        answers[api] = { p -> result(p).let { if (it is String && (it.startsWith("{") || it.startsWith("["))) JSON.parse(it) else it } }
    }

    fun last(api: String): JSONObject? = mtopCalls.lastOrNull { it.path == api }?.body

    /** Points the IM HTTP hosts (log, biz, PaaS) of the current environment at this server. */
    fun pointImHosts() {
        val env = NetworkComponent.getInstance().logService.env
        IMHost.LOG_SERVICE.put(env, base)
        IMHost.IM_BIZ_SERVICE.put(env, base)
        IMHost.IM_PASS.put(env, base)
    }

    override fun close() {
        server.stop(0)
    }
}

fun idleMain(millis: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/** Runs the main looper (and lets background threads work) until [done] holds, at most 10 s. */
fun waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        idleMain(20)
        Thread.sleep(10)
    }
    idleMain()
}

fun imModule(): IMModule = ServiceLocator.getService(IMService::class.java) as IMModule

/** A signed-in account as the login service reports it. */
class SignedIn(val uid: String) : ILoginService {
    private val info = UserLoginInfo().apply {
        uid = this@SignedIn.uid
        nickName = "user$uid"
        avatar = "https://img.example/$uid.png"
    }

    override fun init() {}
    override fun isInit() = true
    override fun isLogin() = true
    override fun getSessionId() = "sid-$uid"
    override fun getToken() = "tk-$uid"
    override fun getExtToken(): String? = null
    override fun getUserInformation() = info
    override fun autoLogin() {}
    override fun login() {}
    override fun login(callback: LoginCallback?) {}
    override fun switchAccount() {}
    override fun logout(afterLogout: Runnable?, isShowDialog: Boolean) {}
    override fun enterAccountAndSafe() {}
    override fun getAvailableAvatarList(callback: SimpleCallback<MutableList<String>>?) {}
    override fun updateUserPicUrl(avatarUrl: String?, callback: SimpleCallback<Int>?) {}
    override fun updateNickName(name: String?, callback: SimpleCallback<Int>?) {}
    override fun isPassportDowngrade() = false
    override fun addLoginInterceptor(interceptor: LoginInterceptor?) {}
}

fun notifyAccount(action: String, bundle: Bundle? = null) {
    GundamEnvironmentHolder.getInstance().environment.sendNotification(Notification2.make(action, bundle))
}

/**
 * The IM of a signed-in user, as at app start: the InitIM launch task (from the task registry),
 * then the account login notification; returns when IM is logged in (with the IM cloud too, unless
 * the token API gives no [token]).
 */
fun imLoggedIn(server: ImServer, uid: String, token: Boolean = true) {
    server.answer("mtop.jym.appserver.imserver.token.fetch.get") { p ->
        if (token) mapOf("accessToken" to "token-${p.getString("uid")}", "refreshToken" to "r", "expiredTime" to 3600) else null
    }
    // An IM session or a login left half-way by an earlier test (tests share one process) ends first.
    val loginManager = imModule().loginManager
    loginManager.imLoginUid?.takeIf { it != uid && loginManager.isIMLogin() }?.let { imLoggedOut(it) }
    loginManager.javaClass.getDeclaredField("isLoginProcessing").apply { isAccessible = true }.set(loginManager, false)
    // The app's own login service comes back when the IM session ends (tests share one process).
    ServiceLocator.getService(ILoginService::class.java)?.takeUnless { it is SignedIn }?.let { loginBeforeIm = it }
    ServiceLocator.register(ILoginService::class.java, SignedIn(uid))
    TaskRegistry().getTask("InitIM")!!.run()
    waitFor("IM SDK init") { IMInitHelper.isInitialized() }
    server.pointImHosts()
    notifyAccount("action_account_login")
    waitFor("IM login") {
        val manager = imModule().loginManager
        manager.isIMLogin() && manager.imLoginUid == uid &&
            (!token || manager.serviceManager?.getService(IUserModule::class.java)?.isLogin() == true)
    }
}

/** The login service registered before a test signed a fake user in for IM. */
private var loginBeforeIm: ILoginService? = null

/** Ends the IM session of the user (account logout notification). */
fun imLoggedOut(uid: String) {
    try {
        if (!imModule().loginManager.isIMLogin()) return
        notifyAccount("action_account_logout", Bundle().apply {
            putParcelable("USER_LOGIN_INFO", UserLoginInfo().apply { this.uid = uid })
        })
        waitFor("IM logout") { !imModule().loginManager.isIMLogin() }
    } finally {
        // The app's own login service comes back for the tests that follow.
        loginBeforeIm?.let { ServiceLocator.register(ILoginService::class.java, it) }
    }
}

/** A single chat in the IM cloud between two users, with the extension the server gives it. */
fun cloudConversation(a: String, b: String, ext: Map<String, String>): AIMPubConversation {
    var made: AIMPubConversation? = null
    val param = AIMPubConvCreateSingleConvParam().apply {
        uids = arrayListOf(a, b)
        this.ext = HashMap(ext)
    }
    peer(a).convService.createSingleConversation(param, object : AIMPubConvCreateSingleConvListener {
        override fun onSuccess(conversation: AIMPubConversation) {
            made = conversation
        }

        override fun onFailure(error: DPSError) {
            throw AssertionError(error.toString())
        }
    })
    return made!!
}

/** A text message sent into the conversation by [sender] through the IM cloud. */
fun cloudText(sender: String, cid: String, text: String) {
    val send = AIMPubMsgSendMessage().apply {
        this.cid = cid
        content = AIMPubMsgContent("text", JSON.toJSONString(mapOf("content" to text)))
        localid = "peer-${System.nanoTime()}"
    }
    peer(sender).msgService.sendMessage(send, null, null)
}

/** The IM cloud module of a user logged in there by the test (a peer's own app). */
fun peer(uid: String): AIMPubModule = AIMPubModule.getModuleInstance(uid).apply { login("token-$uid") }
