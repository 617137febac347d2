/*
 * Tests the passport security flows for real name, verification and face checks, started either
 * through a web page's bridge or directly through SecurityManager's service. A Gateway answers
 * each mtop.passport.security call with a url or token. The flow opens that url as a web page, and
 * closeWebPage finds the page by its url argument, sets a result bundle and pops it, after which
 * the flow's listener receives the outcome. Finishes and the other collectors use
 * CopyOnWriteArrayList so that entries added on other threads are seen while waitFor polls for
 * them.
 */
package com.gallafen.mall.security

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.browser.TestPage
import com.gallafen.browser.bridgeCall
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.app.browser.JymaoClient
import com.gallafen.mall.login.BridgeTest
import com.gallafen.mall.login.Gateway
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.settle
import com.gallafen.mall.login.LoginTestSupport.signIn
import com.gallafen.mall.login.LoginTestSupport.startHost
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo
import com.r2.diablo.sdk.passport.account.rnrp.SecurityManager
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import org.json.JSONObject as Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import router.BasePageRouter
import java.util.concurrent.CopyOnWriteArrayList

/** J14 rnrp bridge, J16-J23 the security service: started as a web page or the passport starts them. */
@RunWith(RobolectricTestRunner::class)
class SecurityTest {

    /**
     * The common prefix of every security API name the gateway answers here.
     */
    private val s = "mtop.passport.security."

    /** Records what a check's listener hears. */
    class Finishes : OnSecurityStateChangeListener {
        /**
         * Each finish is kept as a success flag and its response info, and the tests use single()
         * to require exactly one finish.
         */
        val results = CopyOnWriteArrayList<Pair<Boolean, SecurityRespInfo?>>()
        override fun onStart() {}
        override fun onFinish(isSuccess: Boolean, respInfo: SecurityRespInfo?) {
            results.add(isSuccess to respInfo)
        }
    }

    /**
     * Resets the session, points login at the gateway and signs in before starting the host, so
     * every security call runs as a signed-in user.
     */
    private fun signedIn(gw: Gateway): BaseActivity {
        clearSession()
        initLogin(gw)
        signIn("sid-s", "p-s", "u-s")
        return startHost()
    }

    /** The web page the flow opened (with [url]), closed with [result] (null: closed without one). */
    private fun closeWebPage(host: BaseActivity, url: String, result: Bundle?) {
        // Waits until the current fragment is a BaseFragment whose url argument matches; any other
        // fragment, or one without arguments, yields null and keeps it waiting.
        waitFor { (host.currentFragment as? BaseFragment)?.bundleArguments?.getString("url") == url }
        val page = host.currentFragment as BaseFragment
        // A null bundle stands for closing the page without a result, which the tests expect to be
        // reported as a user cancel.
        page.setResultBundle(result)
        page.popFragment()
    }

    /** Starts a flow in a running host, then closes the web page it opens (a closed host finishes). */
    private fun check(url: String, result: Bundle?, start: () -> Unit) {
        // The flow started by start must open exactly the page named by url, or the wait for it
        // never succeeds.
        val host = startHost()
        start()
        closeWebPage(host, url, result)
    }

    /**
     * The bundle a web page returns: a result flag and a data string, expected to reach the
     * listener as success and as SecurityRespInfo.data.
     */
    private fun result(ok: Boolean, data: String) = Bundle().apply {
        putBoolean("result", ok)
        putString("data", data)
    }

    @Test
    fun realNameFromAWebPageOpensTheRealNamePageAndTellsThePage() {
        Gateway().use { gw ->
            gw.on(s + "realName.startApply") { Gateway.ok(Json().put("authUrl", "https://rn.example/apply")) }
            val host = signedIn(gw)
            val page = TestPage(host)

            // The page's own bridge object; the host configures no real-name game, the page names one.
            JymaoClient(page).startRNByNative("b1", 1, "trade", 7L, "onRn")
            closeWebPage(host, "https://rn.example/apply", result(true, "{\"certified\":true}"))
            // The outcome reaches the page as a loaded script calling onIEURNSdkEventListener, and
            // exactly one such script is expected.
            waitFor { page.loaded.any { it.contains("onIEURNSdkEventListener") } }

            val event = page.loaded.single { it.contains("onIEURNSdkEventListener") }
            // The result is embedded as escaped JSON, so state true appears with backslash-escaped
            // quotes next to the page's data.
            assertTrue(event, event.contains("\\\"state\\\":true") && event.contains("certified"))
            val req = gw.called(s + "realName.startApply").single().getJSONObject("requestDTO")
            assertEquals(1, req.getInt("realNameWay"))
            assertEquals(1, req.getInt("windowFeature"))
        }
    }

    @Test
    fun closingAVerificationPageIsACancelNotAFailure() {
        Gateway().use { gw ->
            gw.on(s + "realName.startApply") { Gateway.ok(Json().put("authUrl", "https://rn.example/apply")) }
            gw.on(s + "authenticate.getMobileAuthUrl") { Gateway.ok(Json().put("authUrl", "https://rn.example/sms")) }
            gw.on(s + "authenticate.getCommonAuthUrl") { Gateway.ok(Json().put("authUrl", "https://rn.example/common")) }
            signedIn(gw)
            val service = SecurityManager.get().service

            val cancelled = Finishes()
            // Of the three closings, the two with no result are expected to end as a user cancel,
            // and the false result as an auth error.
            check("https://rn.example/apply", null) { service.startRealNameByNative(null, null, null, 0, null, 0L, cancelled) }
            val sms = Finishes()
            check("https://rn.example/sms", result(false, "")) { service.startSmsVerify("tok-sms", 0, sms) }
            val common = Finishes()
            check("https://rn.example/common", null) { service.startCommonVerify("tok-c", 2, 0, common) }
            // The three flows start one after another, but their answers are awaited together.
            waitFor { cancelled.results.isNotEmpty() && sms.results.isNotEmpty() && common.results.isNotEmpty() }

            assertEquals("SECURITY_AUTH_USER_CANCEL", cancelled.results.single().second?.code)
            assertEquals("SECURITY_AUTH_ERROR", sms.results.single().second?.code)
            assertEquals("SECURITY_AUTH_USER_CANCEL", common.results.single().second?.code)
            // None of the three reports success.
            assertFalse(cancelled.results.single().first || sms.results.single().first || common.results.single().first)
            // Each flow forwards its own input to the url request: tok-sms as authToken, and way 2
            // as authWay.
            assertEquals("tok-sms", gw.called(s + "authenticate.getMobileAuthUrl").single()
                .getJSONObject("requestDTO").getString("authToken"))
            assertEquals(2, gw.called(s + "authenticate.getCommonAuthUrl").single()
                .getJSONObject("requestDTO").getInt("authWay"))
        }
    }

    @Test
    fun commonCheckAndRealNameUpdateSucceedWithThePagesResult() {
        Gateway().use { gw ->
            gw.on(s + "authenticate.getCommonAuthUrl") { Gateway.ok(Json().put("authUrl", "https://rn.example/common")) }
            gw.on(s + "realName.startApply") { Gateway.ok(Json().put("authUrl", "https://rn.example/update")) }
            signedIn(gw)
            val service = SecurityManager.get().service

            val common = Finishes()
            // The data string from the page is expected to reach the listener unchanged.
            check("https://rn.example/common", result(true, "{\"stepToken\":\"st\"}")) {
                service.startCommonVerify("tok-c", 1, 0, common)
            }
            val update = Finishes()
            check("https://rn.example/update", result(true, "")) {
                // The update uses the same startApply call as the native real-name start but sends
                // realNameWay 2 instead of 1.
                service.startUpdateRealName(null, null, null, 0, null, 0L, update)
            }
            waitFor { common.results.isNotEmpty() && update.results.isNotEmpty() }

            assertEquals(true to "SUCCESS", common.results.single().let { it.first to it.second?.code })
            assertEquals("{\"stepToken\":\"st\"}", common.results.single().second?.data)
            assertTrue(update.results.single().first)
            assertEquals(2, gw.called(s + "realName.startApply").single().getJSONObject("requestDTO").getInt("realNameWay"))
        }
    }

    @Test
    fun aFaceCheckNeverPassesByItselfSoNothingIsSubmitted() {
        Gateway().use { gw ->
            gw.on(s + "realPerson.start") {
                Gateway.ok(Json().put("realNameToken", "rn-tok").put("authenticateToken", "auth-tok"))
            }
            gw.on(s + "authenticate.getFastRealPersonVerifyToken") {
                // Gives bad-tok an empty cro token, so that flow is expected to end with its own
                // code, 2, while the others receive cro-1.
                val bad = it.getJSONObject("requestDTO").getString("token") == "bad-tok"
                Gateway.ok(Json().put("croToken", if (bad) "" else "cro-1"))
            }
            // Answered so that any submission would be recorded; the test expects none.
            gw.on(s + "realPerson.submit") { Gateway.ok(Json().put("ticketId", "t-1")) }
            val host = signedIn(gw)
            val page = BridgeTest.Page(host)

            page.call("startRPByNative", JSONObject().fluentPut("targetBizId", "b").fluentPut("targetSid", "s")
                .fluentPut("windowFeature", 0).fluentPut("scene", "trade"))
            page.call("startQuickRPByJS", JSONObject().fluentPut("token", "quick-tok"))
            waitFor { page.answers.size == 2 }
            // Called after the wait so that an extra answer arriving later would fail the count
            // below.
            settle()

            assertEquals(2, page.answers.size)
            assertTrue(page.answers.all { it.third is JSONObject })
            // The native start answers with state and msg, where msg is JSON text carrying a code,
            // while the quick start answers with a code and no state, which is how the two are
            // told apart.
            val native = page.answers.map { it.third as JSONObject }.single { it.containsKey("state") }
            assertEquals(false, native.getBoolean("state"))
            assertEquals("FAILURE", JSON.parseObject(native.getString("msg")).getString("code"))
            val quick = page.answers.single { !(it.third as JSONObject).containsKey("state") }
            assertFalse(quick.first)
            // The user leaving the face check and a failed check answer with different codes.
            assertEquals("-1", (quick.third as JSONObject).getString("code"))
            page.call("startQuickRPByJS", JSONObject().fluentPut("token", "bad-tok"))
            waitFor { page.answers.size == 3 }
            assertFalse(page.answers.last().first)
            assertEquals("2", (page.answers.last().third as JSONObject).getString("code"))
            val tokens = gw.called(s + "authenticate.getFastRealPersonVerifyToken")
                .map { it.getJSONObject("requestDTO").getString("token") }.toSet()
            // The native start's authenticate token and both quick tokens all reached the
            // verify-token call.
            assertEquals(setOf("auth-tok", "quick-tok", "bad-tok"), tokens)
            assertTrue(gw.called(s + "realPerson.submit").isEmpty())
        }
    }

    @Test
    fun realNameInfoAndTheSyncedFaceResultComeFromTheServer() {
        Gateway().use { gw ->
            gw.on(s + "realName.find") {
                Gateway.ok(Json().put("userRealNameInfo", Json().put("realName", true).put("adult", true)))
            }
            gw.on(s + "realPerson.queryVerifyResult") {
                // Only user token ut-1 gets a success, and any other gets a TOKEN_INVALID failure.
                if (it.getJSONObject("requestDTO").getString("userToken") == "ut-1") Gateway.ok(Json().put("verifyMsg", "已通过"))
                else Gateway.fail("TOKEN_INVALID", "令牌无效")
            }
            signedIn(gw)
            val infos = CopyOnWriteArrayList<UserRealNameInfo?>()
            SecurityManager.get().service.queryRealNameInfo(object : IDataCallback<UserRealNameInfo?> {
                override fun onData(data: UserRealNameInfo?) {
                    infos.add(data)
                }
            })
            val synced = CopyOnWriteArrayList<Pair<String?, String?>>()
            // The second sync uses a rejected token, so some non-SUCCESS code is expected without
            // pinning which one.
            SecurityManager.get().syncTicket(null, "t-1", "ut-1") { code, msg -> synced.add(code to msg) }
            SecurityManager.get().syncTicket(null, "t-2", "ut-bad") { code, msg -> synced.add(code to msg) }
            waitFor { infos.isNotEmpty() && synced.size == 2 }

            assertTrue(infos.single()!!.isRealName)
            assertTrue(infos.single()!!.isAdult)
            assertTrue(synced.contains("SUCCESS" to "已通过"))
            assertTrue(synced.any { it.first != "SUCCESS" })
        }
    }

    @Test
    fun aWebPagesResultReachesTheRunningCheckOnce() {
        Gateway().use { gw ->
            val host = signedIn(gw)
            val page = BridgeTest.Page(host)
            val running = Finishes()
            // Installs the listener directly as the running check, with no flow started.
            SecurityManager.get().listener = running

            // Two callbacks with the same code: only the first is expected to reach the listener,
            // yet the page gets an answer to both.
            page.call("callbackByJS", JSONObject().fluentPut("code", "SUCCESS").fluentPut("msg", "ok").fluentPut("data", "d"))
            page.call("callbackByJS", JSONObject().fluentPut("code", "SUCCESS").fluentPut("msg", "again").fluentPut("data", "d"))

            assertEquals(1, running.results.size)
            assertEquals("ok", running.results.single().second?.message)
            assertEquals(2, page.answers.size)
            // A web page asks for the platform info through the page's bridge object.
            BasePageRouter.getWebPage().jumpTo(Bundle().apply { putString("url", "https://h5.gcmall.example/rn") })
            waitFor { host.currentFragment is UcWebFragment }
            val info = bridgeCall(host.currentFragment as UcWebFragment, "rnrp", "getPlatformInfoByJS", "{}")
            // The reply is expected to nest the platform data under data.data and to include a
            // bizId field.
            assertTrue(info, info.contains(""""data":{"data":{"bizId":"""))
        }
    }
}
