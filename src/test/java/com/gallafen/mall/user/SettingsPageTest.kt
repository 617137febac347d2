/*
 * Opens the settings page for a signed-in user and checks in turn the bound payout account text,
 * where five rows lead, account switching and logout. Jumps records the five row taps, and their
 * spm values are stripped before comparison. Switching account opens the login page with a scene
 * type. Logout clears the login state and hides the logged-in controls. Finally the page is popped
 * and the user signs in again, so login listeners run after the page has closed.
 */
package com.gallafen.mall.user

import android.view.View
import com.gallafen.mall.login.Gateway
import com.gallafen.mall.login.LoginTestSupport
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.gallafen.mall.settings.SettingsFragment
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
import com.vip.gcmall.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import router.JymPageRouter

/** The settings page (SETTINGS_PAGE) of a signed-in user: each row's tap reaches its page or action. */
@RunWith(RobolectricTestRunner::class)
class SettingsPageTest {

    @Test
    fun eachRowOpensItsPageOrAction() {
        Gateway().use { gw ->
            gw.on("mtop.jym.appserver.user.userinfodetail.get") {
                """{"ret":["SUCCESS::调用成功"],"data":{"result":{"uid":10008,"alipayAccountView":"ne***@example.com",
                   "incomeAccountUrl":"https://m.example/income"}}}"""
            }
            // The logout API answers success, so logging out completes without an error path.
            gw.on(Gateway.P + "account.logout") { Gateway.ok(true) }
            LoginTestSupport.signedIn(gw, "sid-s", "p-s", "10008") {
                com.gallafen.mall.app.inittask.TaskRegistry().getTask("InitGundamX")!!.run() // the app's link table
                val host = LoginTestSupport.startHost()
                JymPageRouter.SETTINGS_PAGE.jumpTo()
                val root = (host.currentFragment as SettingsFragment).requireView()
                // The account text is filled only after the detail reply arrives, so the page is
                // read once it is non-empty.
                waitFor { root.findViewById<android.widget.TextView>(R.id.tv_alipay_account).text.isNotEmpty() }
                assertEquals("ne***@example.com", root.findViewById<android.widget.TextView>(R.id.tv_alipay_account).text.toString())

                Jumps().use { jumps ->
                    for (row in listOf(R.id.ll_account_safe, R.id.ll_receive_account, R.id.ll_message, R.id.ll_faq, R.id.ll_about)) {
                        root.findViewById<View>(row).performClick()
                    }
                    waitFor { jumps.seen.size == 5 }
                    // Each recorded link is cut before "spm=", and "spm=" is put back when it was
                    // present, so any spm value compares equal. Entries without a url are recorded
                    // by class name or page type name.
                    assertEquals(listOf("https://account.example/safe", "https://m.example/income?spm=", "com.gallafen.mall.message.ui.MessageSettingFragment",
                        "faq_list", "com.gallafen.mall.settings.AboutFragment"), jumps.seen.map { it.substringBefore("spm=") + if (it.contains("spm=")) "spm=" else "" })
                }

                root.findViewById<View>(R.id.fl_switch_account).performClick()
                waitFor { host.currentFragment is MainLoginFragment }
                // The switch-account path opens login with scene_type 2 in its arguments.
                assertEquals(2, host.currentFragment!!.arguments!!.getInt("scene_type"))

                root.findViewById<View>(R.id.fl_logout).performClick()
                // Both conditions are polled together: the login service reports signed out and
                // the logout button is hidden.
                waitFor { !LoginTestSupport.loginService().isLogin && root.findViewById<View>(R.id.fl_logout).visibility == View.GONE }
                assertEquals(View.GONE, root.findViewById<View>(R.id.ll_login_area).visibility)

                // Closed, the page stops listening: the next login reaches the listeners after it.
                host.popFragment(host.fragmentStack.first { it is SettingsFragment })
                // No assertion follows; this step passes as long as signing in after the page has
                // closed raises nothing.
                LoginTestSupport.signIn("sid-s2", "p-s", "10008")
            }
        }
    }
}
