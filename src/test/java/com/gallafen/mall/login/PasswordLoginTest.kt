/*
 * Exercises password login and account switching against a Gateway whose loginByPassword answer
 * depends only on the password sent. right-pass signs in u-2, other-pass signs in u-3, and
 * anything else fails with PASSWORD_ERROR. Tests start from a cleared session and register answers
 * before initLogin. The middle test adds a LoginInterceptor that throws on any unsuccessful event,
 * then saves a ticket with loginSceneType 2 straight into MainLoginService; the caller's callback
 * must still get a failure, and the interceptor is removed in finally.
 */
package com.gallafen.mall.login

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.gallafen.mall.login.LoginTestSupport.RecordingCallback
import com.gallafen.mall.login.LoginTestSupport.child
import com.gallafen.mall.login.LoginTestSupport.passwordLogin
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.listen
import com.gallafen.mall.login.LoginTestSupport.loginService
import com.gallafen.mall.login.LoginTestSupport.openLoginPage
import com.gallafen.mall.login.LoginTestSupport.signIn
import com.gallafen.mall.login.LoginTestSupport.startHost
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
import com.vip.gcmall.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J4b password login (a bad and a good password) and J7 account switch. */
@RunWith(RobolectricTestRunner::class)
class PasswordLoginTest {

    /**
     * The password is read from requestDTO; for example, wrong-pass falls to the else branch and
     * returns a failure with code PASSWORD_ERROR.
     */
    private fun answerPasswords(gw: Gateway) = gw.on(Gateway.P + "login.loginByPassword") { data ->
        val req = data.getJSONObject("requestDTO")
        when (req.getString("password")) {
            "right-pass" -> Gateway.ok(Gateway.ticket("sid-2", "p-2", "u-2"))
            "other-pass" -> Gateway.ok(Gateway.ticket("sid-3", "p-3", "u-3"))
            else -> Gateway.fail("PASSWORD_ERROR", "密码错误")
        }
    }

    @Test
    fun aBadPasswordIsRefusedAndTheRightOneSignsIn() {
        Gateway().use { gw ->
            clearSession()
            answerPasswords(gw)
            initLogin(gw)
            val host: BaseActivity = startHost()
            val callback = RecordingCallback()
            val page = openLoginPage(host, callback)
            // Ticks the agreement before submitting; in the phone test, an unticked box brings up
            // the agreement dialog first.
            page.requireView().findViewById<CheckBox>(R.id.cbAgreement).performClick()

            passwordLogin(page, "13900139000", "wrong-pass")
            waitFor { ShadowToast.getTextOfLatestToast() == "登录失败: 密码错误" }
            waitFor { callback.failures.isNotEmpty() }
            // The failure message must carry the server's error code, not just the text shown to
            // the user.
            assertTrue(callback.failures.single().message!!.contains("PASSWORD_ERROR"))
            assertFalse(loginService().isLogin)
            // After a refusal, the login page stays open for another try.
            assertTrue(host.currentFragment is MainLoginFragment)

            // Reuses the same form, found by its child tag, so only the password changes and the
            // phone number typed earlier stays.
            val form = child<androidx.fragment.app.Fragment>(page, "phone_password_login").requireView()
            form.findViewById<EditText>(R.id.password_input).setText("right-pass")
            form.findViewById<TextView>(R.id.tv_login).performClick()
            waitFor { loginService().isLogin }
            assertEquals("u-2", loginService().userInformation?.uid)
            // last() is used because the gateway saw both attempts; the second attempt must still
            // send the first number.
            val sent = gw.called(Gateway.P + "login.loginByPassword").last().getJSONObject("requestDTO")
            assertEquals("13900139000", sent.getString("loginName"))
            // On success, the page closes itself.
            waitFor { host.currentFragment !is MainLoginFragment }
        }
    }

    @Test
    fun aSwitchLoginWhoseLogoutStepFailsStillAnswersTheCaller() {
        Gateway().use { gw ->
            val refuseLogout = object : com.gallafen.mall.login.api.LoginInterceptor {
                override fun intercept(chain: com.gallafen.mall.login.api.LoginInterceptor.Chain) {
                    // check throws IllegalStateException for any event that is not a success, so
                    // the chain continues only for successes.
                    check(chain.loginEvent().isSuccess) { "logout refused" }
                    chain.process(chain.loginEvent(), chain.callback())
                }
            }
            clearSession()
            initLogin(gw)
            val callback = RecordingCallback()
            openLoginPage(startHost(), callback)
            LoginInterceptorRegistry.add(refuseLogout)
            try {
                val ticket = com.alibaba.fastjson.JSON.parseObject(Gateway.ticket("sid-4", "p-4", "u-4").toString(),
                    com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO::class.java)
                // The ticket is saved with loginSceneType 2, the case this test names as a switch
                // login.
                ticket.loginSceneType = 2
                com.r2.diablo.sdk.passport.account.member.service.MainLoginService.instance.saveLoginTicket(ticket)
                // Passes only once the caller's callback records a failure, despite the exception
                // thrown inside the chain.
                waitFor { callback.failures.isNotEmpty() }
            } finally {
                LoginInterceptorRegistry.remove(refuseLogout)
                clearSession()
            }
        }
    }

    @Test
    fun switchingAccountLogsTheOldOneOutThenTheNewOneIn() {
        Gateway().use { gw ->
            clearSession()
            answerPasswords(gw)
            initLogin(gw)
            val host = startHost()
            signIn("sid-2", "p-2", "u-2")
            // The listener starts after the first sign-in, so only the switch's events are
            // recorded.
            val events = listen("action_account_logout", "action_account_login")

            // switchAccount brings up the login page; the next line waits for it rather than
            // assuming it appears at once.
            loginService().switchAccount()
            waitFor { host.currentFragment is MainLoginFragment }
            val page = host.currentFragment as MainLoginFragment
            page.requireView().findViewById<CheckBox>(R.id.cbAgreement).performClick()
            passwordLogin(page, "13700137000", "other-pass")

            waitFor { loginService().userInformation?.uid == "u-3" }
            waitFor { events.size >= 2 }
            // Order matters: the old account's logout must be broadcast before the new account's
            // login.
            assertEquals(listOf("action_account_logout", "action_account_login"), events.map { it.first })
            assertEquals("sid-3", loginService().sessionId)
        }
    }
}
