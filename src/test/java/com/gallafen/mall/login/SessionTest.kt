/*
 * Checks the signed-in session as other parts of the app see it. That covers the session id and
 * token, cookies, logout and kick-off broadcasts, account deletion, avatar and nickname calls, the
 * account centre link and the downgrade switch. Every test clears the session, starts the login
 * service on a fresh Gateway and signs in with a fixed ticket before acting. RecordingStep keeps
 * the events it sees in a companion list shared by all instances. Broadcasts are caught with
 * listen, and their IS_KICK_OFF extra tells a kick-off from an ordinary logout.
 */
package com.gallafen.mall.login

import android.os.Bundle
import android.webkit.CookieManager
import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.listen
import com.gallafen.mall.login.LoginTestSupport.loginService
import com.gallafen.mall.login.LoginTestSupport.signIn
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.gallafen.mall.login.api.LoginInterceptor
import com.gallafen.mall.login.api.callback.SimpleCallback
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback
import com.taobao.orange.OrangeConfig
import event.LoginEvent
import mtopsdk.mtop.domain.MtopRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * J5 logout, J6 kick-off and account destroyed, J8 account centre, J9 avatars and nickname, J10 session data and cookies,
 * J11 downgrade check.
 */
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    /** A step of the login chain that notes the events it sees. */
    class RecordingStep : LoginInterceptor {
        /**
         * Records the event, then passes the same event and callback on, so the step observes
         * without changing the chain.
         */
        override fun intercept(chain: LoginInterceptor.Chain) {
            events.add(chain.loginEvent())
            chain.process(chain.loginEvent(), chain.callback())
        }

        companion object {
            /**
             * A companion list that is never cleared here, so entries add up across tests and the
             * kick-off test relies only on last().
             */
            val events = CopyOnWriteArrayList<LoginEvent>()
        }
    }

    @Test
    fun theSessionReachesOtherModulesAndLogoutEndsIt() {
        Gateway().use { gw ->
            clearSession()
            initLogin(gw)
            signIn("sid-5", "p-5", "u-5")
            assertEquals("sid-5", loginService().sessionId)
            assertEquals("sid-5", loginService().token)
            // The session id must be in the WebView cookie store as passport_sid for this domain.
            assertTrue(CookieManager.getInstance().getCookie("https://gcmall.example").contains("passport_sid=sid-5"))

            val logouts = listen("action_account_logout")
            var afterLogout = 0
            // The lambda runs after logout; afterLogout counts its calls and must end at 1.
            loginService().logout({ afterLogout++ }, true)
            waitFor { logouts.isNotEmpty() }
            assertEquals(1, afterLogout)
            assertFalse(loginService().isLogin)
            assertNull(loginService().userInformation)
            // A logout the caller asked for is flagged with IS_KICK_OFF false.
            assertFalse(logouts.single().second!!.getBoolean("IS_KICK_OFF"))
            // getCookie may return null once nothing is left, which also counts as no session
            // cookie.
            assertFalse(CookieManager.getInstance().getCookie("https://gcmall.example")?.contains("sid-5") ?: false)
        }
    }

    @Test
    fun anExpiredSessionOnAnyCallIsAKickOff() {
        Gateway().use { gw ->
            clearSession()
            initLogin(gw)
            // Added after initLogin and before signIn, so the step is in the chain when the
            // kick-off happens.
            loginService().addLoginInterceptor(RecordingStep())
            signIn("sid-6", "p-6", "u-6")
            gw.on("mtop.gcmall.order.list") {
                JSONObject().put("ret", JSONArray().put("FAIL_SYS_SESSION_EXPIRED::Session过期")).toString()
            }
            val logouts = listen("action_account_logout")

            // An ordinary call answered with FAIL_SYS_SESSION_EXPIRED is enough to end the session
            // and broadcast a kick-off.
            MtopClient.execute(MtopRequest("mtop.gcmall.order.list", "1.0", "{}"))
            waitFor { logouts.isNotEmpty() }
            assertTrue(logouts.single().second!!.getBoolean("IS_KICK_OFF"))
            assertFalse(loginService().isLogin)
            // The chain's steps hear a logout that asks for the "signed in on another device" page.
            val last = RecordingStep.events.last()
            assertFalse(last.isLogin)
            assertTrue(last.needJump)
        }
    }

    @Test
    fun aDestroyedAccountEndsTheSessionAsNoKickOff() {
        Gateway().use { gw ->
            clearSession()
            initLogin(gw)
            val host = LoginTestSupport.startHost()
            signIn("sid-8", "p-8", "u-8")
            val logouts = listen("action_account_logout")
            var destroyed = false
            // onSuccess sets destroyed and errors are ignored, so a failure shows up only as a
            // timeout in the waitFor below.
            passport.PassportComponents.instance().memberComponent!!.enterDestroyAccount(object : BooleanCallback() {
                override fun onSuccess() {
                    destroyed = true
                }

                override fun onError(code: String?, errorMsg: String?, vararg extra: Any?) {}
            })
            // The account deletion page reports the account deleted.
            waitFor { (host.currentFragment as? BaseFragment)?.bundleArguments?.getString("url") == "https://account.example/destroy" }
            (host.currentFragment as BaseFragment).apply { setResultBundle(Bundle().apply { putBoolean("result", true) }) }.popFragment()

            // Both the callback and the logout broadcast must arrive, and the broadcast is flagged
            // as no kick-off.
            waitFor { destroyed && logouts.isNotEmpty() }
            assertFalse(logouts.single().second!!.getBoolean("IS_KICK_OFF"))
            assertFalse(loginService().isLogin)
            assertNull(loginService().userInformation)
        }
    }

    @Test
    fun avatarsAndNicknameGoThroughThePassport() {
        Gateway().use { gw ->
            clearSession()
            initLogin(gw)
            signIn("sid-4", "p-4", "u-4")
            // Registered after signIn; the two URLs give the expected avatar count of 2.
            gw.on(Gateway.P + "user.queryAllAvatar") {
                Gateway.ok(JSONObject().put("avatars", JSONArray().put("https://img.example/a.png").put("https://img.example/b.png")))
            }
            gw.on(Gateway.P + "user.updateUserInfo") { Gateway.ok(JSONObject().put("result", 1)) }

            val avatars = CopyOnWriteArrayList<String>()
            loginService().getAvailableAvatarList(object : SimpleCallback<List<String>>() {
                override fun onSuccess(result: List<String>) {
                    avatars.addAll(result)
                }

                override fun onFailed(code: String?, message: String?) {}
            })
            waitFor { avatars.size == 2 }

            var updated: Int? = null
            // The callback receives the server's result value, 1 here, as its Int.
            loginService().updateNickName("新名字", object : SimpleCallback<Int>() {
                override fun onSuccess(result: Int?) {
                    updated = result
                }

                override fun onFailed(code: String?, message: String?) {}
            })
            waitFor { updated == 1 }
            assertEquals("新名字", gw.called(Gateway.P + "user.updateUserInfo").single()
                .getJSONObject("requestDTO").getString("nickName"))
            // The new nickname is also kept in the local user information, not only sent.
            assertEquals("新名字", loginService().userInformation?.nickName)
        }
    }

    @Test
    fun theAccountCentreOpensItsPageAndTheDowngradeSwitchIsRead() {
        Gateway().use { gw ->
            clearSession()
            initLogin(gw)
            signIn("sid-3", "p-3", "u-3")
            // Waits until MainLoginService has its app init config before the account centre is
            // opened.
            waitFor { com.r2.diablo.sdk.passport.account.member.service.MainLoginService.instance.appInitConfig != null }
            val opened = CopyOnWriteArrayList<String>()
            // Records the url parameter of each navigation, or an empty string if it has none.
            val filter = Navigation.JumpFilter { action, _ ->
                opened.add(action.params.getString("url") ?: "")
                true
            }
            Navigation.registerJumpFilter(filter)
            try {
                loginService().enterAccountAndSafe()
                waitFor { opened.isNotEmpty() }
                assertEquals("https://account.example/safe", opened.single())
            } finally {
                Navigation.unregisterJumpFilter(filter)
            }

            assertFalse(loginService().isPassportDowngrade)
            // With passport_gray_level 0, the service reports a downgrade; the finally block sets
            // the value back to 2 for later tests.
            OrangeConfig.getInstance().updateConfig("passport_account_switch", mapOf("passport_gray_level" to "0"))
            try {
                assertTrue(loginService().isPassportDowngrade)
            } finally {
                OrangeConfig.getInstance().updateConfig("passport_account_switch", mapOf("passport_gray_level" to "2"))
            }
        }
    }
}
