package com.gallafen.mall.login

import android.content.pm.PackageInfo
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.loginService
import com.gallafen.mall.login.LoginTestSupport.startHost
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.r2.diablo.sdk.passport.account.base.utils.AppInstallUtils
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
import org.robolectric.shadows.ShadowToast
import passport.PassportComponents

/** J4d: Alipay login pulled up from the login page (OauthFragment, OauthHelper, AuthTask). */
@RunWith(RobolectricTestRunner::class)
class OauthLoginTest {

    @Test
    fun alipayLoginThatTheUserDoesNotAuthoriseFailsOnTheLoginPage() {
        Gateway().use { gw ->
            clearSession()
            gw.on(Gateway.P + "login.getThirdPartyAuthInfo") {
                Gateway.ok(JSONObject().put("authInfo", "app_id=2021&scope=auth_user&sign=x"))
            }
            initLogin(gw)
            startHost()
            shadowOf(RuntimeEnvironment.getApplication().packageManager)
                .installPackage(PackageInfo().apply { packageName = AppInstallUtils.PACKAGE_ALIPAY })

            PassportComponents.instance().memberComponent.thirdPartyLogin(
                PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY, false
            )
            waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("登录失败") == true }
            assertEquals("alipay", gw.called(Gateway.P + "login.getThirdPartyAuthInfo").single()
                .getJSONObject("requestDTO").getString("thirdPartyType"))
            assertTrue(gw.called(Gateway.P + "login.loginWithThirdParty").isEmpty())
            assertFalse(loginService().isLogin)
        }
    }
}
