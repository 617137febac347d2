package com.gallafen.mall.login

import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.gallafen.mall.login.api.ILoginService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.sun.net.httpserver.HttpServer
import com.vip.gcmall.R
import mtopsdk.mtop.intf.Mtop
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** A local mtop gateway: answers the APIs the test names, records every call's data. */
class Gateway : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val answers = ConcurrentHashMap<String, (JSONObject) -> String>()
    val calls = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    init {
        server.createContext("/") { ex ->
            val api = ex.requestURI.path.trim('/').substringBefore('/')
            val body = JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val data = body.optJSONObject("data") ?: JSONObject()
            calls.add(api to data)
            val reply = answers[api]?.invoke(data)
            val bytes = (reply ?: "{}").toByteArray()
            ex.sendResponseHeaders(if (reply == null) 404 else 200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty(Mtop.GATEWAY_PROPERTY, "http://127.0.0.1:${server.address.port}/")
    }

    fun on(api: String, answer: (JSONObject) -> String) {
        answers[api] = answer
    }

    fun called(api: String): List<JSONObject> = calls.filter { it.first == api }.map { it.second }

    override fun close() {
        server.stop(0)
    }

    companion object {
        const val P = "mtop.passport.member."

        /** A passport answer: gateway success, server result [data]. */
        fun ok(data: Any?): String = JSONObject()
            .put("ret", JSONArray().put("SUCCESS::调用成功"))
            .put("data", JSONObject().put("success", true).put("code", "SUCCESS").put("data", data ?: JSONObject.NULL))
            .toString()

        /** A refused call: business error [code] / [msg]. */
        fun fail(code: String, msg: String): String = JSONObject()
            .put("ret", JSONArray().put("FAIL_BIZ_$code::$msg"))
            .put("data", JSONObject().put("success", false).put("code", code).put("msg", msg))
            .toString()

        fun ticket(sessionId: String, passportId: String, uid: String, nick: String = "n$uid"): JSONObject = JSONObject()
            .put("sessionInfo", JSONObject().put("sessionId", sessionId).put("refreshToken", "rt-$sessionId")
                .put("domains", JSONArray().put(".gcmall.example"))
                .put("cookies", JSONArray().put(JSONObject().put("keyName", "passport_sid").put("value", sessionId))))
            .put("userBasicInfo", JSONObject().put("passportId", passportId).put("localId", uid).put("ucid", 7)
                .put("nickName", nick).put("avatar", "https://img.example/$uid.png"))
    }
}

object LoginTestSupport {

    fun loginService(): ILoginService = ServiceLocator.getService(ILoginService::class.java)

    /**
     * Runs the main looper (its clock moving 20 ms a round, so delayed posts run too) until [cond]
     * holds; background answers arrive meanwhile.
     */
    fun waitFor(timeoutMs: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in ${timeoutMs}ms")
            Thread.sleep(15)
        }
    }

    /** Lets pending background work settle for a moment. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(15)
        }
    }

    /** The page host the app opens pages in, running. */
    fun startHost(): BaseActivity {
        Environment.get().init(RuntimeEnvironment.getApplication(), BaseActivity::class.java)
        return Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    }

    /** Records the named broadcasts of the app. */
    fun listen(vararg names: String): MutableList<Pair<String, Bundle?>> {
        val seen = CopyOnWriteArrayList<Pair<String, Bundle?>>()
        val notify = INotify { seen.add(it.messageName to it.bundle) }
        names.forEach { Environment.get().registerNotification(it, notify) }
        return seen
    }

    /** No session stored (tests share the process's singletons). */
    fun clearSession() {
        DiablobaseLocalStorage.getInstance().preferences.sharedPreferences.edit().clear().commit()
        UserInfoStore.clear()
    }

    /** The app's start-up of the login service (launch task InitLogin), answered by [gw]. */
    fun initLogin(gw: Gateway) {
        gw.on(Gateway.P + "config.queryAppInitConfig") {
            Gateway.ok(JSONObject().put("accountSafeUrl", "https://account.example/safe")
                .put("forgotPasswordUrl", "https://account.example/help")
                .put("destroyAccountUrl", "https://account.example/destroy"))
        }
        gw.on(Gateway.P + "config.queryAppAreaConfig") {
            Gateway.ok(JSONObject().put("countryCodes", JSONArray()
                .put(JSONObject().put("code", "86").put("name", "中国大陆"))
                .put(JSONObject().put("code", "852").put("name", "中国香港"))))
        }
        loginService().init()
        // After the first start-up in this process, the passport's configuration is fetched again
        // for this test's server (clearSession dropped the stored copy).
        com.r2.diablo.sdk.passport.account.member.service.MainLoginService.instance.loadAppInitConfig()
        waitFor { com.r2.diablo.sdk.passport.account.member.service.MainLoginService.instance.appInitConfig != null }
    }

    /** Setup: the passport saves a login ticket (as a finished login does); waits for the app to take it. */
    fun signIn(sid: String, passportId: String, uid: String) {
        val ticket = com.alibaba.fastjson.JSON.parseObject(
            Gateway.ticket(sid, passportId, uid).toString(),
            com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO::class.java
        )
        ticket.loginSceneType = 1
        // The login is announced once every step of the chain ran (some steps finish off the main thread).
        val announced = CopyOnWriteArrayList<Bundle?>()
        val notify = INotify { announced.add(it.bundle) }
        Environment.get().registerNotification("action_account_login", notify)
        try {
            com.r2.diablo.sdk.passport.account.member.service.MainLoginService.instance.saveLoginTicket(ticket)
            waitFor { loginService().isLogin && loginService().userInformation?.uid == uid && announced.isNotEmpty() }
        } finally {
            Environment.get().unregisterNotification("action_account_login", notify)
        }
    }

    /** Runs [body] signed in as [uid] (a fresh session, the login service started on [gw]); signs out after. */
    fun signedIn(gw: Gateway, sid: String, passportId: String, uid: String, body: () -> Unit) {
        clearSession()
        initLogin(gw)
        signIn(sid, passportId, uid)
        try {
            body()
        } finally {
            loginService().logout(null, false)
            clearSession()
        }
    }

    /** Records what a login caller hears. */
    class RecordingCallback : com.gallafen.mall.login.api.callback.LoginCallback {
        val successes = CopyOnWriteArrayList<event.LoginEvent>()
        val failures = CopyOnWriteArrayList<Exception>()
        var cancels = 0

        override fun onSuccess(loginEvent: event.LoginEvent) {
            successes.add(loginEvent)
        }

        override fun onFailed(e: Exception) {
            failures.add(e)
        }

        override fun onCancel() {
            cancels++
        }
    }

    /** Opens the login page through the login service; returns the page once it shows. */
    fun openLoginPage(host: BaseActivity, callback: RecordingCallback): com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment {
        loginService().login(callback)
        waitFor { host.currentFragment is com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment }
        return host.currentFragment as com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
    }

    /** The child form of the login page with this tag, once shown. */
    fun <T : androidx.fragment.app.Fragment> child(page: androidx.fragment.app.Fragment, tag: String): T {
        waitFor { page.childFragmentManager.findFragmentByTag(tag)?.view != null }
        @Suppress("UNCHECKED_CAST")
        return page.childFragmentManager.findFragmentByTag(tag) as T
    }

    /** Switches the login page to its password form and submits this phone and password. */
    fun passwordLogin(page: com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment, phone: String, password: String) {
        val phoneForm = child<androidx.fragment.app.Fragment>(page, "phone_login").requireView()
        phoneForm.findViewById<TextView>(R.id.tv_login_by_password).performClick()
        val form = child<androidx.fragment.app.Fragment>(page, "phone_password_login").requireView()
        form.findViewById<EditText>(R.id.phone_input).setText(phone)
        form.findViewById<EditText>(R.id.password_input).setText(password)
        assertTrue(form.findViewById<TextView>(R.id.tv_login).isEnabled)
        form.findViewById<TextView>(R.id.tv_login).performClick()
    }

    /**
     * The login service as a fresh process has it: not initialised, its passport listener not yet
     * added (tests share one process, and init runs once per process).
     */
    fun resetLoginService() {
        val service = loginService()
        LoginServiceImpl::class.java.getDeclaredField("mInitialized").apply { isAccessible = true }.set(service, false)
        val notify = com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService.instance
        @Suppress("UNCHECKED_CAST")
        val listeners = notify.javaClass.getDeclaredField("listeners").apply { isAccessible = true }.get(notify)
            as MutableList<Any>
        listeners.removeAll { it.javaClass.name.startsWith(LoginServiceImpl::class.java.name) }
    }
}
