/*
 * Exercises the passport's automatic login paths against a local Gateway: renewing a stored ticket
 * at start-up, dropping or keeping a ticket depending on how the renewal fails, and signing in
 * with a connect code from another app. Each test clears the shared session and registers the
 * gateway answers before the call that triggers them. It then polls with waitFor until the
 * asynchronous result shows in the login service, the local ticket store or the caller's LiveData.
 * The gateway records each request's data, so assertions can check what was sent.
 */
package com.gallafen.mall.login

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.listen
import com.gallafen.mall.login.LoginTestSupport.loginService
import com.gallafen.mall.login.LoginTestSupport.resetLoginService
import com.gallafen.mall.login.LoginTestSupport.settle
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.member.repository.OldLoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import environment.AppContext
import ig.LocalRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import passport.PassportComponents
import wg.LoginCodeCallback

/** J2 auto login with the stored ticket, J3 the old-client session upgrade, J24 connect-code login. */
@RunWith(RobolectricTestRunner::class)
class AutoLoginTest {

    /**
     * Saves a ticket built by Gateway.ticket, whose refresh token is "rt-" plus the sid; for
     * example sid "sid-old" stores "rt-sid-old", which the renewal request must carry.
     */
    private fun storeTicket(sid: String, uid: String) =
        LocalRepository().saveLoginTicket(JSON.parseObject(Gateway.ticket(sid, "p-$uid", uid).toString(), LoginRespDTO::class.java))

    @Test
    fun startUpRenewsTheStoredSession() {
        Gateway().use { gw ->
            clearSession()
            storeTicket("sid-old", "u-7")
            gw.on(Gateway.P + "login.autoLogin") { Gateway.ok(Gateway.ticket("sid-new", "p-u-7", "u-7")) }
            // Clearing the init flag and the passport listener makes initLogin run start-up again,
            // including the auto-login of the ticket stored just before. The answer and the
            // broadcast listener are set up before initLogin so neither is missed.
            resetLoginService()
            val logins = listen("action_account_login")
            initLogin(gw)

            waitFor { logins.isNotEmpty() }
            // single() also requires that start-up sent exactly one renewal request.
            assertEquals("rt-sid-old", gw.called(Gateway.P + "login.autoLogin").single()
                .getJSONObject("requestDTO").getString("sessionToken"))
            assertEquals("sid-new", loginService().sessionId)
            assertEquals("u-7", loginService().userInformation?.uid)
        }
    }

    @Test
    fun aRefusedTicketIsDroppedButANetworkFailureKeepsIt() {
        Gateway().use { gw ->
            clearSession()
            initLogin(gw)
            storeTicket("sid-x", "u-8")
            gw.on(Gateway.P + "login.autoLogin") { Gateway.fail("SESSION_EXPIRED", "登录已过期") }
            // The service is already started with no ticket, so autoLogin is called directly and
            // only the stored ticket's fate is observed; a business refusal must remove it and
            // leave the user signed out.
            loginService().autoLogin()
            waitFor { LocalRepository().getLoginTicket() == null }
            assertFalse(loginService().isLogin)

            storeTicket("sid-y", "u-8")
            // A thrown exception makes the exchange fail without any business answer; in this case
            // the stored ticket must survive.
            gw.on(Gateway.P + "login.autoLogin") { throw IllegalStateException("gateway down") }
            loginService().autoLogin()
            // Waits for the second request (the first came from the refused round) and for the
            // service to leave its logging state; the two settle calls then give late background
            // work time to run before the ticket is read.
            waitFor { gw.called(Gateway.P + "login.autoLogin").size == 2 && !MainLoginService.instance.isLogging() }
            settle()
            settle()
            assertEquals("sid-y", LocalRepository().getLoginTicket()?.sessionInfo?.sessionId)
        }
    }

    @Test
    fun aConnectCodeFromASisterAppSignsIn() {
        Gateway().use { gw ->
            clearSession()
            gw.on(Gateway.P + "login.autoLoginByCode") { Gateway.ok(Gateway.ticket("sid-c", "p-c", "u-c")) }
            initLogin(gw)
            // With a null callback no caller LiveData exists, so the result is seen only through
            // the login service.
            PassportComponents.instance().memberComponent.autoLoginByCode("sister_app", "conn-123", null)

            waitFor { loginService().userInformation?.uid == "u-c" }
            val req = gw.called(Gateway.P + "login.autoLoginByCode").single()
            assertEquals("conn-123", req.getJSONObject("requestDTO").getString("connectCode"))
            assertEquals("sister_app", req.getString("sceneCode"))
            // A connect login is no old-session upgrade: no old session key is kept.
            assertNull(OldLoginRepository().getCacheOldSid())
            assertNotNull(LocalRepository().getLoginTicket())
        }
    }

    @Test
    fun aConnectCodeLoginTurnsTheCallersLoadingOffOnceAnswered() {
        Gateway().use { gw ->
            clearSession()
            gw.on(Gateway.P + "login.autoLoginByCode") { Gateway.ok(Gateway.ticket("sid-d", "p-d", "u-d")) }
            initLogin(gw)
            // The caller's loading LiveData is wrapped in the callback; the test waits for
            // resultReceived and then requires loading to have been switched off.
            val caller = LoginCodeCallback(MutableLiveData())
            PassportComponents.instance().memberComponent.autoLoginByCode("sister_app", "conn-456", caller)

            waitFor { caller.resultReceived.value == true }
            assertEquals(false, caller.loadingLiveData!!.value)
        }
    }
}
