/*
 * Drives the passport's JS bridge handlers as a web page would, through a Page object that looks
 * up the registered handler for an action and records each async answer as (success, message,
 * data). Tests start the login service on a local Gateway and sometimes sign in first. They then
 * cover member-bridge actions, a page login that fails on the login page, signout with the
 * passport switched off remotely, third-party binding from a real web fragment and the vMOS
 * fast-login handler. Most checks read the newest answer right after a call, so they rely on that
 * action answering synchronously; the rest wait with waitFor first.
 */
package com.gallafen.mall.login

import android.content.Context
import android.content.pm.PackageInfo
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.alibaba.fastjson.JSONObject
import com.gallafen.browser.bridgeCall
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.fastlogin.api.IFastLoginService
import com.gallafen.mall.login.LoginTestSupport.passwordLogin
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.signIn
import com.gallafen.mall.login.LoginTestSupport.startHost
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.IWebViewSslErrorHandler
import com.r2.diablo.sdk.passport.account.base.utils.AppInstallUtils
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
import com.taobao.orange.OrangeConfig
import com.vip.gcmall.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import router.BasePageRouter
import java.util.concurrent.CopyOnWriteArrayList

/** J12 member bridge, J13 oauth.thirdPartyBind (from a web page), J15 vMOS fast login: called as a web page calls them. */
@RunWith(RobolectricTestRunner::class)
class BridgeTest {

    /** A page calling the bridge; records the answers. */
    class Page(private val context: Context) : IWVBridgeSource {
        /**
         * A thread-safe list, because handlers may answer from background threads while the test
         * thread reads it; entries are kept in order of arrival.
         */
        val answers = CopyOnWriteArrayList<Triple<Boolean, String?, Any?>>()

        /**
         * via selects which registered handler is looked up, while method is the action passed to
         * it; the two differ only when a test routes an action through another bridge's handler. A
         * missing handler fails the test at once rather than leaving answers empty.
         */
        fun call(method: String, args: JSONObject = JSONObject(), via: String = method) {
            val handler = DiablobaseWebView.getInstance().getHandler(via)
                ?: throw AssertionError("no bridge handler for $method")
            handler.handleAsync(this, method, args) { ok, msg, data -> answers.add(Triple(ok, msg, data)) }
        }

        override fun getContext(): Context = context
        override fun getSourceView(): View? = null
        override fun getSourceBundle(): Bundle = Bundle()
        override fun getSourceType(): String = "h5"
        /**
         * The status-bar check later expects exactly this 60 back in the answer's height field.
         */
        override fun getStatusBarHeight(): Int = 60
        override fun close() {}
        override fun reload() {}
        override fun loadUrl(url: String?): Boolean = false
        override fun getCurrentUrl(): String = "https://h5.gcmall.example/page"
        override fun interceptBack(intercept: Boolean) {}
        override fun pullRefresh(source: String?, currentPage: Int) {}
        override fun switchToTab(tab: String?, trigger: Int) {}
        override fun onBridgeEvent(type: String?, event: Any?, ext: Any?) {}
        override fun onBridgeCallback(type: String?, data: Any?) {}
        override fun processPageError(errorCode: Int, errorMsg: String?) {}
        override fun processSslError(handler: IWebViewSslErrorHandler?, error: SslError?) {}
        override fun onPageLoadComplete(param: Bundle?) {}
        override fun onPageLoadComplete(param1: String?, param2: String?) {}
        override fun onPageLoadComplete(param1: String?, param2: String?, param3: String?, param4: String?) {}
    }

    @Test
    fun memberBridgeAnswersLoginStateAndInstallChecks() {
        Gateway().use { gw ->
            clearSession()
            initLogin(gw)
            // signIn returns only once the login service reports the user, so the bridge's login
            // action can answer immediately with the stored session.
            signIn("sid-b", "p-b", "u-b")
            val page = Page(RuntimeEnvironment.getApplication())

            page.call("login", JSONObject())
            // Reading last() straight after call assumes the login action answers synchronously
            // when a session already exists.
            assertEquals("sid-b", (page.answers.last().third as JSONObject).getString("sessionId"))

            // Nothing is installed in the shadow package manager yet, so the check answers "0";
            // installing a package through shadowOf makes the next check answer "1".
            page.call("isInstallAliPay")
            assertEquals("0", (page.answers.last().third as JSONObject).getString("install"))
            shadowOf(RuntimeEnvironment.getApplication().packageManager)
                .installPackage(PackageInfo().apply { packageName = AppInstallUtils.PACKAGE_TAOBAO })
            page.call("isInstallTaobao")
            assertEquals("1", (page.answers.last().third as JSONObject).getString("install"))

            page.call("getLoginTypeShowList")
            // The login type list is compared as an ordered list, so the order of the two entries
            // matters.
            assertEquals(listOf("ALIPAY", "TAOBAO"), (page.answers.last().third as JSONObject).getJSONArray("data").toList())

            // Recording the size first proves that the routed call added exactly one answer.
            val before = page.answers.size
            // The web container's own bridge answers this action too; here the member bridge's answer.
            page.call("getStatusBarHeight", via = "login")
            assertEquals(before + 1, page.answers.size)
            assertEquals(60, (page.answers.last().third as JSONObject).getIntValue("height"))
        }
    }

    @Test
    fun aPageLoginWhoseLoginFailsIsAnsweredWithFalse() {
        Gateway().use { gw ->
            clearSession()
            gw.on(Gateway.P + "login.loginByPassword") { Gateway.fail("PASSWORD_ERROR", "密码错误") }
            initLogin(gw)
            // The host activity is needed because, with no session, the page's login opens
            // MainLoginFragment in it instead of answering straight away.
            val host = startHost()
            val page = Page(RuntimeEnvironment.getApplication())

            page.call("login", JSONObject())
            waitFor { host.currentFragment is MainLoginFragment }
            val loginPage = host.currentFragment as MainLoginFragment
            // The agreement box is ticked first; passwordLogin then asserts that the submit button
            // is enabled before clicking it.
            loginPage.requireView().findViewById<CheckBox>(R.id.cbAgreement).performClick()
            passwordLogin(loginPage, "13900139000", "wrong-pass")
            // The failure toast carries the gateway's message; after it, the page's pending login
            // call must be answered with success false and that same message in its data.
            waitFor { ShadowToast.getTextOfLatestToast() == "登录失败: 密码错误" }

            waitFor { page.answers.isNotEmpty() }
            // single() checks that the page got exactly one answer for its one login call.
            val answer = page.answers.single()
            assertFalse(answer.first)
            assertEquals("密码错误", (answer.third as JSONObject).getString("message"))
        }
    }

    @Test
    fun signoutWhileThePassportIsSwitchedOffAnswersAFailure() {
        Gateway().use { gw ->
            clearSession()
            initLogin(gw)
            val page = Page(RuntimeEnvironment.getApplication())
            // The remote grey switch turns the passport off (no member component) after its bridges were registered.
            OrangeConfig.getInstance().updateConfig("passport_account_switch", mapOf("passport_gray_level" to "0"))
            // The finally restores the switch so later tests in this shared process see the
            // passport on, even when the call throws.
            try {
                page.call("signout")
            } finally {
                OrangeConfig.getInstance().updateConfig("passport_account_switch", mapOf("passport_gray_level" to "2"))
            }
            // The answer is read without waiting, so the handler must reply synchronously with the
            // failure.
            val answer = page.answers.single()
            assertFalse(answer.first)
            assertEquals("账号SDK没有初始化", (answer.third as JSONObject).getString("message"))
        }
    }

    @Test
    fun thirdPartyBindAnswersThePageWithTheBindPagesResult() {
        Gateway().use { gw ->
            LoginTestSupport.signedIn(gw, "sid-d", "p-d", "u-d") {
                val host = startHost()
                // Opens the web page route in the host; the wait makes sure UcWebFragment is the
                // current fragment before bridgeCall targets it.
                BasePageRouter.getWebPage().jumpTo(Bundle().apply { putString("url", "https://h5.gcmall.example/bind") })
                waitFor { host.currentFragment is UcWebFragment }

                // bridgeCall returns the raw answer string, so the checks search its JSON text for
                // the status and error-code fields.
                val answer = bridgeCall(host.currentFragment as UcWebFragment, "oauth", "thirdPartyBind", """{"platform":"alipay"}""")
                // No Alipay on this device: the bind page ends without binding.
                assertTrue(answer, answer.contains(""""oauth_status":false""") && answer.contains(""""error_code":"NOT_INSTALL_ALIPAY""""))
            }
        }
    }

    @Test
    fun vmosFastLoginHandsTheSignedInSession() {
        Gateway().use { gw ->
            clearSession()
            initLogin(gw)
            signIn("sid-v", "p-v", "u-v")
            // The vMOS handler comes from the fast-login service and is registered by the test
            // itself, so the web view can find it for the fastLogin action.
            val handler = ServiceLocator.getService(IFastLoginService::class.java).vMOSHandler
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(handler)
            val page = Page(RuntimeEnvironment.getApplication())

            // fastLogin must answer synchronously with the session id and uid given to signIn
            // above.
            page.call("fastLogin")
            val answer = page.answers.single()
            assertTrue(answer.first)
            assertEquals("sid-v", (answer.third as JSONObject).getString("sessionId"))
            assertEquals("u-v", (answer.third as JSONObject).getString("uid"))
        }
    }
}
