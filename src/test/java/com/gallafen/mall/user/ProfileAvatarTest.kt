/*
 * Opens the profile page for a signed-in user whose detail reply gives avatar a1, then taps the
 * avatar to reach the avatar picker. The picker is fed a two-image list by the passport
 * queryAllAvatar handler. The test checks that the cell matching the current avatar is marked,
 * moves the mark by tapping the second cell, confirms, and expects a return to the same profile
 * page with a toast. The updateUserInfo request must carry the second image in requestDTO.avatar.
 */
package com.gallafen.mall.user

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.login.Gateway
import com.gallafen.mall.login.LoginTestSupport
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.userdetail.SelectAvatarFragment
import com.gallafen.mall.userdetail.UserDetailFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import router.JymPageRouter

/** Changing the avatar from the profile page: the passport's avatar list, the pick, and the update sent. */
@RunWith(RobolectricTestRunner::class)
class ProfileAvatarTest {


    @Test
    fun avatarPageMarksTheCurrentOneAndTheChosenOneIsSent() {
        Gateway().use { gw ->
            gw.on("mtop.jym.appserver.user.userinfodetail.get") {
                """{"ret":["SUCCESS::调用成功"],"data":{"result":{"uid":10009,"name":"Neo","avatar":"https://img.example/a1.png"}}}"""
            }
            // Gateway.P is prefixed to the passport API names, and Gateway.ok wraps the given JSON
            // as a success reply.
            gw.on(Gateway.P + "user.queryAllAvatar") {
                Gateway.ok(JSONObject().put("avatars", JSONArray().put("https://img.example/a1.png").put("https://img.example/a2.png")))
            }
            gw.on(Gateway.P + "user.updateUserInfo") { Gateway.ok(JSONObject().put("result", 1)) }
            LoginTestSupport.signedIn(gw, "sid-a", "p-a", "10009") {
                val host = LoginTestSupport.startHost()
                JymPageRouter.USER_DETAIL_PAGE.jumpTo(Bundle())
                val profile = host.currentFragment as UserDetailFragment
                // The profile's detail request has to have been made before settle lets the page
                // finish binding it.
                waitFor { gw.called("mtop.jym.appserver.user.userinfodetail.get").isNotEmpty() }
                LoginTestSupport.settle()
                profile.requireView().findViewById<View>(UserCenterIds.avatarView).performClick()
                waitFor { host.currentFragment is SelectAvatarFragment }
                val page = host.currentFragment as SelectAvatarFragment
                val grid = page.requireView().findViewById<RecyclerView>(UserCenterIds.avatarList)
                waitFor { laidOutRows(grid).size == 2 }
                // A lambda rather than a value, so each call lays the grid out again and reads the
                // current check marks, one per cell in adapter order.
                val checked = { laidOutRows(grid).map { it.findViewById<View>(UserCenterIds.ivChecked).visibility == View.VISIBLE } }
                // The first cell is marked because its image equals the avatar in the detail
                // reply.
                assertEquals(listOf(true, false), checked())

                laidOutRows(grid)[1].performClick()
                // Tapping a cell moves the single mark to it, clearing the old one.
                waitFor { checked() == listOf(false, true) }
                page.requireView().findViewById<View>(UserCenterIds.confirmButton).performClick()
                // Identity (===) ensures the original profile page is back on top, not a new one.
                waitFor { host.currentFragment === profile && ShadowToast.getTextOfLatestToast() == "头像更新成功，等待审核" }
                assertEquals("https://img.example/a2.png", gw.called(Gateway.P + "user.updateUserInfo").single().getJSONObject("requestDTO").getString("avatar"))
            }
        }
    }
}
