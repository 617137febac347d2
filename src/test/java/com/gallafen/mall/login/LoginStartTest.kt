package com.gallafen.mall.login

import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.listen
import com.gallafen.mall.login.LoginTestSupport.loginService
import com.gallafen.mall.login.LoginTestSupport.resetLoginService
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.sdk.passport.account.member.bridge.MemberBridgeHandler
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.unified_account.oauth.jsbridge.OauthBridgeHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1: start-up of the login service (what InitLogin runs). */
@RunWith(RobolectricTestRunner::class)
class LoginStartTest {

    @Test
    fun initSetsUpThePassportAndAnnouncesIt() {
        Gateway().use { gw ->
            clearSession()
            resetLoginService()
            val seen = listen("action_account_init")
            initLogin(gw)

            val service = loginService()
            assertTrue(service.isInit)
            assertFalse(service.isLogin)
            waitFor { seen.isNotEmpty() }
            // The passport's JS bridges are reachable from web pages.
            assertTrue(DiablobaseWebView.getInstance().getHandler("login") is MemberBridgeHandler)
            assertTrue(DiablobaseWebView.getInstance().getHandler("thirdPartyBind") is OauthBridgeHandler)
            // The login page's area codes and the account pages come from the server.
            waitFor { MainLoginService.instance.countryCodes?.size == 2 }
            assertEquals("https://account.example/safe", MainLoginService.instance.appInitConfig?.accountSafeUrl)
            assertTrue(gw.called(Gateway.P + "login.autoLogin").isEmpty())
        }
    }
}
