package com.gallafen.mall.login

import com.gallafen.browser.utils.CookieInterceptor
import com.gallafen.mall.app.inittask.TaskRegistry
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.listen
import com.gallafen.mall.login.LoginTestSupport.loginService
import com.gallafen.mall.login.LoginTestSupport.resetLoginService
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.gallafen.mall.user.device.LogoutCleanInfoInterceptor
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.sdk.passport.account.rnrp.bridge.SecurityBridgeHandler
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1 as the launcher runs it: the task "InitLogin" from the registry. */
@RunWith(RobolectricTestRunner::class)
class InitLoginTaskTest {

    @Test
    fun theLaunchTaskStartsTheLoginServiceWithItsInterceptors() {
        Gateway().use { gw ->
            gw.on(Gateway.P + "config.queryAppAreaConfig") {
                Gateway.ok(JSONObject().put("countryCodes", JSONArray().put(JSONObject().put("code", "86"))))
            }
            clearSession()
            resetLoginService()
            val before = LoginInterceptorRegistry.interceptors()
            val seen = listen("action_account_init")
            try {
                TaskRegistry().getTask("InitLogin")!!.run()
                waitFor { seen.isNotEmpty() }

                assertTrue(loginService().isInit)
                // Each step is in the chain once (an app start in this process may have added it already).
                val chain = LoginInterceptorRegistry.interceptors()
                assertEquals(1, chain.count { it is LogoutCleanInfoInterceptor })
                assertEquals(1, chain.count { it is CookieInterceptor })
                // The passport's bridges, the real-name one among them, are reachable from web pages.
                assertTrue(DiablobaseWebView.getInstance().getHandler("startRNByJS") is SecurityBridgeHandler)
            } finally {
                (LoginInterceptorRegistry.interceptors() - before.toSet()).forEach { LoginInterceptorRegistry.remove(it) }
            }
        }
    }
}
