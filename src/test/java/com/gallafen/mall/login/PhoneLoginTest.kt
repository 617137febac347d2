/*
 * Tests SMS-code login through the login page's phone form, found by its child tag phone_login. In
 * the first test, tapping for a code with the agreement unticked opens a dialog and sends nothing.
 * Confirming the dialog ticks the box and sends the code with area code 86, and the code 2468 then
 * signs in u-1 and closes the page. The second test checks that an empty number leaves both the
 * code and login buttons disabled, so no request goes out.
 */
package com.gallafen.mall.login

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.gallafen.mall.login.LoginTestSupport.RecordingCallback
import com.gallafen.mall.login.LoginTestSupport.child
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.listen
import com.gallafen.mall.login.LoginTestSupport.loginService
import com.gallafen.mall.login.LoginTestSupport.openLoginPage
import com.gallafen.mall.login.LoginTestSupport.settle
import com.gallafen.mall.login.LoginTestSupport.startHost
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.gallafen.mall.login.api.model.UserLoginInfo
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
import com.vip.gcmall.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J4a/J4e: SMS-code login from the login page, with the consent dialog and the area code. */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {

    @Test
    fun smsLoginAfterConsentSignsInAndAnswersTheCaller() {
        Gateway().use { gw ->
            clearSession()
            gw.on(Gateway.P + "login.sendSmsCode") { Gateway.ok(JSONObject()) }
            gw.on(Gateway.P + "login.loginWithSmsCode") { data ->
                val req = data.getJSONObject("requestDTO")
                // Only 2468 gives a ticket; any other code fails with SMS_CODE_ERROR, and the test
                // types exactly that code.
                if (req.getString("smsCode") == "2468") Gateway.ok(Gateway.ticket("sid-1", "p-1", "u-1"))
                else Gateway.fail("SMS_CODE_ERROR", "验证码错误")
            }
            initLogin(gw)
            val host = startHost()
            // Listening starts before the page opens, so the login broadcast cannot be missed.
            val logins = listen("action_account_login")
            val callback = RecordingCallback()
            val page = openLoginPage(host, callback)
            val form = child<androidx.fragment.app.Fragment>(page, "phone_login").requireView()
            // The area picker shows because the server sent area codes.
            assertEquals(android.view.View.VISIBLE, form.findViewById<android.view.View>(R.id.ll_area_code).visibility)

            form.findViewById<EditText>(R.id.et_phone).setText("13800138000")
            form.findViewById<TextView>(R.id.btn_get_verify_code).performClick()
            // Not agreed yet: the agreement dialog comes first; agreeing sends the code.
            val dialog = ShadowDialog.getLatestDialog()
            assertNotNull(dialog)
            // Checked right after the tap and before any wait, proving the dialog held back the
            // send.
            assertTrue(gw.called(Gateway.P + "login.sendSmsCode").isEmpty())
            dialog.findViewById<TextView>(R.id.tvProtocolConfirm).performClick()
            // Confirming the dialog also ticks the page's agreement box.
            assertTrue(page.requireView().findViewById<CheckBox>(R.id.cbAgreement).isChecked)
            waitFor { ShadowToast.getTextOfLatestToast() == "发送成功" }
            val sms = gw.called(Gateway.P + "login.sendSmsCode").single().getJSONObject("requestDTO")
            assertEquals("13800138000", sms.getString("mobile"))
            // The request carries area code 86 even though only the number was typed.
            assertEquals("86", sms.getString("areaCode"))

            form.findViewById<EditText>(R.id.et_verify_code).setText("2468")
            form.findViewById<TextView>(R.id.btn_login).performClick()
            waitFor { callback.successes.isNotEmpty() }

            assertEquals("u-1", callback.successes.single().userInfo.uid)
            assertTrue(loginService().isLogin)
            assertEquals("sid-1", loginService().sessionId)
            // The expected nickname is n followed by the uid, which gives nu-1 for this ticket.
            assertEquals("n" + "u-1", loginService().userInformation?.nickName)
            waitFor { logins.isNotEmpty() }
            // The login broadcast's extras carry a parcelable UserLoginInfo under USER_LOGIN_INFO,
            // with the same uid.
            val info = logins.last().second?.getParcelable<UserLoginInfo>("USER_LOGIN_INFO")
            assertEquals("u-1", info?.uid)
            // The login page closed itself.
            waitFor { host.currentFragment !is MainLoginFragment }
        }
    }

    @Test
    fun anEmptyPhoneNumberSendsNoCode() {
        Gateway().use { gw ->
            clearSession()
            gw.on(Gateway.P + "login.sendSmsCode") { Gateway.ok(JSONObject()) }
            initLogin(gw)
            val host = startHost()
            val page = openLoginPage(host, RecordingCallback())
            page.requireView().findViewById<CheckBox>(R.id.cbAgreement).performClick()
            val form = child<androidx.fragment.app.Fragment>(page, "phone_login").requireView()
            val getCode = form.findViewById<TextView>(R.id.btn_get_verify_code)
            form.findViewById<EditText>(R.id.et_phone).setText("")

            // A disabled button takes no taps: no code can be asked for an empty number.
            assertFalse(getCode.isEnabled)
            assertFalse(form.findViewById<TextView>(R.id.btn_login).isEnabled)
            // settle runs before the check, so any queued send has had a chance to reach the
            // gateway.
            settle()
            assertTrue(gw.called(Gateway.P + "login.sendSmsCode").isEmpty())
        }
    }
}
