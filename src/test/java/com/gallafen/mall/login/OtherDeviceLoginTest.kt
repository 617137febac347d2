/*
 * Checks that a session-expired answer to an ordinary call, made while signed in, shows the
 * other-device dialog, and that signing in again removes it. LogoutCleanInfoInterceptor is added
 * to the login chain after initLogin and removed in finally, so it cannot affect other tests. The
 * host activity is started before the kick-off because the dialog is looked for among its
 * fragments.
 */
package com.gallafen.mall.login

import android.widget.TextView
import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.index.dialog.OtherDeviceLoginDialogFragment
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.signIn
import com.gallafen.mall.login.LoginTestSupport.startHost
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.gallafen.mall.user.device.LogoutCleanInfoInterceptor
import mtopsdk.mtop.domain.MtopRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J6: a kick-off opens the "signed in on another device" page, which a later login closes. */
@RunWith(RobolectricTestRunner::class)
class OtherDeviceLoginTest {

    @Test
    fun aKickOffAsksToSignInAgain() {
        Gateway().use { gw ->
            val step = LogoutCleanInfoInterceptor()
            clearSession()
            initLogin(gw)
            LoginInterceptorRegistry.add(step)
            try {
                val host = startHost()
                signIn("sid-k", "p-k", "u-k")
                // Registered after signIn, so only the order list call returns
                // FAIL_SYS_SESSION_EXPIRED.
                gw.on("mtop.gcmall.order.list") {
                    JSONObject().put("ret", JSONArray().put("FAIL_SYS_SESSION_EXPIRED::Session过期")).toString()
                }
                MtopClient.execute(MtopRequest("mtop.gcmall.order.list", "1.0", "{}"))

                // Both conditions must hold: the fragment is attached, and its dialog is actually
                // showing.
                waitFor {
                    host.supportFragmentManager.fragments.any { it is OtherDeviceLoginDialogFragment } &&
                        ShadowDialog.getLatestDialog()?.isShowing == true
                }
                val dialog = ShadowDialog.getLatestDialog()
                assertEquals("账号异常，请重新登录", dialog.findViewById<TextView>(android.R.id.message).text.toString())

                // A new session for the same user counts as a later login and must dismiss the
                // dialog.
                signIn("sid-k2", "p-k", "u-k")
                waitFor { host.supportFragmentManager.fragments.none { it is OtherDeviceLoginDialogFragment } }
            } finally {
                LoginInterceptorRegistry.remove(step)
            }
        }
    }
}
