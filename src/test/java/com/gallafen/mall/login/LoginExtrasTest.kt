/*
 * Checks several smaller passport features in turn: the remote login-page configuration and its
 * cached fallback, member client log upload through the local Gateway, the member login activity's
 * layout, exposure reporting of a bound view, and the chrome-client proxy. The configuration test
 * changes the process-wide remote config and sets the one-key switch back to true at its end.
 * Results that arrive asynchronously are polled with waitFor; the others are checked directly
 * after the call.
 */
package com.gallafen.mall.login

import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.widget.FrameLayout
import android.widget.TextView
import cn.selberix.ieu.member.base.Env
import cn.selberix.ieu.member.base.export.callback.BooleanCallback
import cn.selberix.ieu.member.stat.repository.MemberStatRemoteRepository
import cn.selberix.ieu.member.ui.CustomLoginActivity
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.startHost
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.config.AccountOrangeConfig
import com.r2.diablo.sdk.passport.account_container.proxy.UnifiedWVUCWebChromeClient
import com.r2.diablo.sdk.tracker.TrackerUtils
import com.r2.diablo.sdk.tracker.c_2
import com.taobao.orange.OrangeConfig
import com.uc.webview.export.WebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * J25 remote login-page configuration, J27 the member login screen, J28 member log upload,
 * J29 view exposure tracking, J30 the passport web chrome-client proxy.
 */
@RunWith(RobolectricTestRunner::class)
class LoginExtrasTest {

    @Test
    fun remoteLoginPageSwitchesAreCachedAndReadBack() {
        clearSession()
        val orange = OrangeConfig.getInstance()
        val config = AccountConfigFetch.instance
        // licenseList is a JSON array inside a string, which the config is expected to read into
        // entries with key, showName and url; "false" turns the one-key login off.
        orange.updateConfig("PassportAccountLoginConfig", mapOf(
            "oneKeyLoginShow" to "false",
            "licenseList" to "[{\"key\":\"k\",\"showName\":\"《协议》\",\"url\":\"https://a.example/l\"}]"
        ))
        config.refresh()
        // Both values are awaited together because refresh finishes asynchronously.
        waitFor { config.licenseList?.singleOrNull()?.showName == "《协议》" && !config.isShowOneKeyLogin() }

        // The remote value is gone (e.g. no network at the next start): the cached one still counts.
        orange.updateConfig("PassportAccountLoginConfig", mapOf("oneKeyLoginShow" to "", "licenseList" to ""))
        // The list in memory is dropped first, so the wait below sees this refresh's own result.
        (AccountConfigFetch::class.java.getDeclaredField("accountConfig").apply { isAccessible = true }
            .get(config) as AccountOrangeConfig).licenseList = null
        // With both remote values now empty, the list must come back with the cached url and the
        // one-key switch must stay off.
        config.refresh()
        waitFor { config.licenseList?.singleOrNull()?.url == "https://a.example/l" }
        assertFalse(config.isShowOneKeyLogin())
        // Switches one-key login back on for other tests that share this process's config.
        orange.updateConfig("PassportAccountLoginConfig", mapOf("oneKeyLoginShow" to "true"))
        config.refresh()
    }

    @Test
    fun memberClientLogsAreUploaded() {
        Gateway().use { gw ->
            gw.on("mtop.ieu.member.client.log") { Gateway.ok(JSONObject()) }
            val results = CopyOnWriteArrayList<String>()
            // Each outcome adds one entry, an error showing as "error" plus its code, so single()
            // also proves only one outcome was reported.
            MemberStatRemoteRepository(Env(Env.EnvType.ONLINE)).log(listOf("login_start", "login_end"), object : BooleanCallback {
                override fun onSuccess() {
                    results.add("ok")
                }

                override fun onError(code: String?, msg: String?) {
                    results.add("error $code")
                }
            })
            waitFor { results.isNotEmpty() }
            assertEquals("ok", results.single())
            // The request carries the log body as a JSON string under clientLogRequestDTO; parsing
            // it shows the logs keep their order, index 1 being the second entry.
            val sent = JSONObject(gw.called("mtop.ieu.member.client.log").single().getString("clientLogRequestDTO"))
            assertEquals("login_end", sent.getJSONObject("data").getJSONArray("logs").getString(1))
        }
    }

    @Test
    fun theMemberLoginScreenShowsItsContainer() {
        // setup() drives the activity through create, start and resume, so its content view exists
        // when the container is looked up.
        val activity = Robolectric.buildActivity(CustomLoginActivity::class.java).setup().get()
        assertNotNull(activity.findViewById<FrameLayout>(com.vip.gcmall.R.id.aliuser_content))
    }

    @Test
    fun aTrackedViewIsReportedWhenItShows() {
        val seen = CopyOnWriteArrayList<StatTracker>()
        // Business logging is enabled and the listener added before any view is bound, so the
        // exposure report cannot be missed; the finally removes the listener even when the wait
        // times out.
        StatTracker.enableBizLog()
        val listener = StatTracker.Listener { seen.add(it) }
        StatTracker.addListener(listener)
        try {
            c_2()
            val host = startHost()
            val button = TextView(host).apply { text = "login" }
            // The view gets its spmd argument before it is attached; attaching it on the UI thread
            // is what the wait expects to produce the report.
            TrackerUtils.bindView(button, "input_panel").putArg("spmd", "login_button")
            host.runOnUiThread { (host.findViewById<FrameLayout>(android.R.id.content)).addView(button) }
            waitFor { seen.any { it.getArgs()["spmd"] == "login_button" } }
        } finally {
            StatTracker.removeListener(listener)
        }
    }

    @Test
    fun theChromeClientProxyHandsCallsOnToTheHostsClient() {
        val titles = CopyOnWriteArrayList<String>()
        val origin = object : WVUCWebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                titles.add(title ?: "")
            }
        }
        // A null WebView is passed; the proxy must still forward the title unchanged to the
        // wrapped client.
        UnifiedWVUCWebChromeClient(origin).onReceivedTitle(null, "账号中心")
        assertEquals(listOf("账号中心"), titles)
    }
}
