/*
 * Drives Alipay sign-in under Robolectric against a Gateway that records and answers the login
 * calls. Each test calls alipayReady first, which clears the session, registers the auth-info
 * answer before initLogin, starts the host activity and marks Alipay as installed. With no shadow,
 * the first test expects a failure toast and no loginWithThirdParty call. The second test shadows
 * AuthTask.authV2 to return status 9000 with auth_code ac-8. It then checks that this code reaches
 * the gateway and that the session is already stored when the page's result listener runs.
 */
package com.gallafen.mall.login

import android.content.pm.PackageInfo
import android.os.Bundle
import com.alipay.sdk.app.AuthTask
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.loginService
import com.gallafen.mall.login.LoginTestSupport.startHost
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.r2.diablo.sdk.passport.account.base.utils.AppInstallUtils
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import passport.PassportComponents
import java.util.concurrent.CopyOnWriteArrayList

/** J4d: Alipay login pulled up from the login page (OauthFragment, OauthHelper, AuthTask). */
@RunWith(RobolectricTestRunner::class)
class OauthLoginTest {

    /** Alipay as a user who authorises: the stand-in AuthTask only ever reports a cancel (6001). */
    @Implements(value = AuthTask::class, isInAndroidSdk = false)
    class AuthorisingAuthTask {
        @Implementation
        fun authV2(authInfo: String?, isShowLoading: Boolean): Map<String, String> = mapOf(
            "resultStatus" to "9000", "memo" to "",
            "result" to "success=\"true\"&result_code=\"200\"&app_id=\"2021\"&auth_code=\"ac-8\""
        )
    }

    /** A signed-out app with Alipay installed and the gateway serving its auth info. */
    private fun alipayReady(gw: Gateway) {
        clearSession()
        // Registered before initLogin and startHost, so the answer exists before any request can
        // reach the gateway.
        gw.on(Gateway.P + "login.getThirdPartyAuthInfo") {
            Gateway.ok(JSONObject().put("authInfo", "app_id=2021&scope=auth_user&sign=x"))
        }
        initLogin(gw)
        startHost()
        // Adds a package with the Alipay package name to the shadow package manager, so a check by
        // package name finds Alipay installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = AppInstallUtils.PACKAGE_ALIPAY })
    }

    @Test
    fun alipayLoginThatTheUserDoesNotAuthoriseFailsOnTheLoginPage() {
        Gateway().use { gw ->
            alipayReady(gw)

            // Starts the Alipay flow the way the app would, through the member component.
            PassportComponents.instance().memberComponent.thirdPartyLogin(
                PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY, false
            )
            // Polls until the latest toast starts with the failure prefix, so the assertions below
            // run only after the flow has reported back.
            waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("登录失败") == true }
            // single() also proves auth info was asked for exactly once, with thirdPartyType
            // alipay.
            assertEquals("alipay", gw.called(Gateway.P + "login.getThirdPartyAuthInfo").single()
                .getJSONObject("requestDTO").getString("thirdPartyType"))
            // No auth code came back, so the third-party login call must never be made.
            assertTrue(gw.called(Gateway.P + "login.loginWithThirdParty").isEmpty())
            assertFalse(loginService().isLogin)
        }
    }

    @Test
    @Config(shadows = [AuthorisingAuthTask::class], instrumentedPackages = ["com.alipay.sdk.app"])
    fun alipayLoginThatTheUserAuthorisesIsStoredWhenTheLoginPageAnswers() {
        Gateway().use { gw ->
            gw.on(Gateway.P + "login.loginWithThirdParty") { Gateway.ok(Gateway.ticket("sid-8", "p-8", "u-8")) }
            alipayReady(gw)
            try {
                // The login page pulled up for Alipay (as memberComponent.thirdPartyLogin opens it),
                // its opener reading the login state when the page answers.
                val seenWhenAnswered = CopyOnWriteArrayList<Pair<Boolean, String?>>()
                // Opens the login page directly with the Alipay platform key and the agreement
                // already set; the listener records the login state and session id at the moment
                // the page answers.
                PassportEntry.navigation(MainLoginFragment::class.java, Bundle().apply {
                    putString(MainLoginFragment.KEY_OAUTH_PLATFORM, PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY.platform)
                    putBoolean(MainLoginFragment.KEY_IS_AGREE, true)
                }, IResultListener { seenWhenAnswered.add(loginService().isLogin to loginService().sessionId) })

                waitFor { seenWhenAnswered.isNotEmpty() }
                assertEquals("ac-8", gw.called(Gateway.P + "login.loginWithThirdParty").single()
                    .getJSONObject("requestDTO").getString("thirdPartyToken"))
                // Exactly one answer, and by then the session must already be stored: isLogin true
                // and session id sid-8.
                assertEquals(listOf(true to "sid-8"), seenWhenAnswered)
                // User information may arrive after the session, so it is polled separately.
                waitFor { loginService().userInformation?.uid == "u-8" }
            } finally {
                // Signs out and clears storage even on failure, so the signed-in state does not
                // carry into later tests that share the login service.
                loginService().logout(null, false)
                clearSession()
            }
        }
    }
}
