/*
 * Tests the user-center page under Robolectric. Each test routes to it with JymPageRouter inside a
 * Gateway whose handlers answer the layout, block-count and user-detail APIs, then reads or clicks
 * rows that laidOutRows forces into existence. The signed-in cases run inside
 * LoginTestSupport.signedIn. The signed-out case clears the session first and checks that no
 * layout call reaches the gateway. Replies arrive off the main thread, so every check polls with
 * waitUntil or waitFor. Clicks are checked through a Jumps recorder, which has to be open before
 * the clicks and is closed by use afterwards.
 */
package com.gallafen.mall.user

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.login.Gateway
import com.gallafen.mall.login.LoginTestSupport
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.UserCenterFragment
import com.gallafen.mall.usercenter.UserCenterIds
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.gallafen.mall.settings.SettingsFragment
import com.gallafen.mall.userdetail.UserDetailFragment
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import router.JymPageRouter

/** The "Mine" tab: its layout comes from getMyPageLayout, its entries open their pages; signed out it asks to log in. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    /**
     * The layout reply gives the SIGN block a count of 3, while the biz-data reply gives MY_ORDER
     * 5 and SIGN 7. Expecting 5 and 7 proves that the second call's counts replace whatever the
     * layout carried.
     */
    @Test
    fun signedInUserSeesTheHeaderAndEachBlockWithItsCount() {
        // Gateway is AutoCloseable here; use closes it even when an assertion throws.
        Gateway().use { gw ->
            gw.on("mtop.jym.member.biz.user.getMyPageLayout") {
                """{"ret":["SUCCESS::调用成功"],"data":{"result":{"myInfo":{"name":"Neo","avatar":"","cert":true},
                    "activityList":[{"iconText":"我的订单","iconBizType":"MY_ORDER"},{"iconText":"签到","iconBizType":"SIGN","iconBizNum":3}]}}}"""
            }
            // The counts come back keyed by iconBizType, so they must match the iconBizType values
            // in the layout reply above for a block to get its number.
            gw.on("mtop.jym.member.biz.user.getMyPageLayoutBizData") {
                """{"ret":["SUCCESS::调用成功"],"data":{"result":{"bizNumList":[{"iconBizType":"MY_ORDER","iconBizNum":5},{"iconBizType":"SIGN","iconBizNum":7}]}}}"""
            }
            LoginTestSupport.signedIn(gw, "sid-m", "p-m", "10007") {
                // The activity is set up before routing, and the routed page is read back from its
                // currentFragment.
                val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
                JymPageRouter.USER_CENTER_PAGE.jumpTo(Bundle())
                // The cast throws if the router left any other page on top, which fails the test
                // early.
                val page = activity.currentFragment as UserCenterFragment
                val list = page.requireView().findViewById<RecyclerView>(UserCenterIds.recyclerView)
                // Each row is labelled by its icon title, or by the user name when it has no title
                // (the header row). A space and the badge text follow only while the badge is
                // visible, e.g. the header gives "Neo" and the MY_ORDER row with a visible badge
                // of 5 gives its title plus " 5".
                fun shown() = laidOutRows(list).map {
                    (it.findViewById<TextView>(UserCenterIds.iconTitle) ?: it.findViewById(UserCenterIds.userName))?.text.toString() +
                        (it.findViewById<TextView>(UserCenterIds.iconBadge)?.takeIf { b -> b.visibility == View.VISIBLE }?.text?.let { n -> " $n" } ?: "")
                }
                // Waits for three rows (header plus two blocks) and for row 1 to differ from its
                // bare title, which happens once the badge count is showing.
                MtopServer.waitUntil { gw.called("mtop.jym.member.biz.user.getMyPageLayoutBizData").isNotEmpty() && shown().size == 3 && shown()[1] != "我的订单" }
                // The header name is whatever UserLoginHelper reports for the signed-in user,
                // falling back to the layout's "Neo" when that is null.
                assertEquals(listOf(UserLoginHelper.getUserName() ?: "Neo", "我的订单 5", "签到 7"), shown())
            }
        }
    }

    @Test
    fun signedOutTheTabOpensLoginAndItsPromptRowOpensItAgain() {
        Gateway().use { gw ->
            LoginTestSupport.clearSession()
            LoginTestSupport.initLogin(gw)
            val host = LoginTestSupport.startHost()
            JymPageRouter.USER_CENTER_PAGE.jumpTo(Bundle())
            // Routing to the user center while signed out ends with the login page on top, not the
            // user center.
            waitFor { host.currentFragment is MainLoginFragment }
            // single() fails on zero or several user-center pages, so the page stays in the
            // fragment list beneath the login page.
            val page = host.supportFragmentManager.fragments.filterIsInstance<UserCenterFragment>().single()
            // Signed out, the list holds exactly one row, the prompt; having no userName view
            // tells it apart from the signed-in header.
            val prompt = laidOutRows(page.requireView().findViewById(UserCenterIds.recyclerView)).single()
            assertTrue(prompt.findViewById<TextView>(UserCenterIds.userName) == null)
            assertTrue(gw.called("mtop.jym.member.biz.user.getMyPageLayout").isEmpty())

            // The login pages are counted before the click, so a new one can be told apart from
            // the one opened by routing.
            val logins = host.fragmentStack.count { it is MainLoginFragment }
            prompt.performClick()
            waitFor { host.fragmentStack.count { it is MainLoginFragment } > logins }
        }
    }

    /**
     * The four clicks below must be recorded in this order: avatar, asset block, settings button,
     * payout row.
     */
    @Test
    fun entriesOpenProfileLinksSettingsAndThePayoutAccount() {
        Gateway().use { gw ->
            val ok = """{"ret":["SUCCESS::调用成功"],"data":{"result":%s}}"""
            gw.on("mtop.jym.member.biz.user.getMyPageLayout") {
                // displayBindPaymentAmountGuide is set, and the last click targets the header's
                // bindPaymentLayout.
                ok.format("""{"myInfo":{"name":"Neo","displayBindPaymentAmountGuide":true},
                    "blockList":[{"area":"asset","iconText":"我的订单","targetUrl":"https://m.example/orders"}]}""")
            }
            gw.on("mtop.jym.member.biz.user.getMyPageLayoutBizNum") { ok.format("{}") }
            gw.on("mtop.jym.appserver.user.userinfodetail.get") {
                // The income link carries spm=old, so the last assertion can show the opened link
                // gets a fresh spm value instead.
                ok.format("""{"uid":10007,"incomeAccountUrl":"https://m.example/income?spm=old"}""")
            }
            LoginTestSupport.signedIn(gw, "sid-e", "p-e", "10007") {
                com.gallafen.mall.app.inittask.TaskRegistry().getTask("InitGundamX")!!.run() // the app's link table
                val host = LoginTestSupport.startHost()
                JymPageRouter.USER_CENTER_PAGE.jumpTo(Bundle())
                val page = host.currentFragment as UserCenterFragment
                val list = page.requireView().findViewById<RecyclerView>(UserCenterIds.recyclerView)
                // Waits until the header row exists and its nested asset list has bound the single
                // block from blockList.
                waitFor { laidOutRows(list).firstOrNull()?.findViewById<RecyclerView>(UserCenterIds.assetList)?.adapter?.itemCount == 1 }
                val header = laidOutRows(list).first()
                Jumps().use { jumps ->
                    header.findViewById<View>(UserCenterIds.avatar).performClick()
                    val assets = header.findViewById<RecyclerView>(UserCenterIds.assetList)
                    laidOutRows(assets).single().findViewById<View>(UserCenterIds.iconText).performClick()
                    page.requireView().findViewById<View>(UserCenterIds.settingButton).performClick()
                    header.findViewById<View>(UserCenterIds.bindPaymentLayout).performClick()
                    // The four clicks may reach the jump filter asynchronously, so this waits for
                    // all of them before indexing seen.
                    waitFor { jumps.seen.size == 4 }

                    assertEquals(UserDetailFragment::class.java.name, jumps.seen[0])
                    // The block opens its targetUrl with an spm parameter appended.
                    assertTrue(jumps.seen[1], jumps.seen[1].startsWith("https://m.example/orders?spm="))
                    assertEquals(SettingsFragment::class.java.name, jumps.seen[2])
                    // The payout link keeps its address but not the old spm value.
                    assertTrue(jumps.seen[3], jumps.seen[3].startsWith("https://m.example/income?spm=") && !jumps.seen[3].contains("old"))
                }
            }
        }
    }
}
