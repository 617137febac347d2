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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import router.JymPageRouter

/** The "Mine" tab of a signed-in user: its layout comes from getMyPageLayout and the header shows the user. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    @Test
    fun signedInUserSeesTheHeaderFromTheLayout() {
        Gateway().use { gw ->
            gw.on("mtop.jym.member.biz.user.getMyPageLayout") {
                """{"ret":["SUCCESS::调用成功"],"data":{"result":{"myInfo":{"name":"Neo","avatar":"","cert":true,"newZhimaAuthState":false,"levelName":"V1"}}}}"""
            }
            gw.on("mtop.jym.member.biz.user.getMyPageLayoutBizData") { """{"ret":["SUCCESS::调用成功"],"data":{"result":{}}}""" }
            LoginTestSupport.clearSession()
            LoginTestSupport.initLogin(gw)
            LoginTestSupport.signIn("sid-m", "p-m", "10007")
            try {
                val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
                JymPageRouter.USER_CENTER_PAGE.jumpTo(Bundle())
                val page = activity.currentFragment as UserCenterFragment
                val list = page.requireView().findViewById<RecyclerView>(UserCenterIds.recyclerView)

                fun headerName(): String? {
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
                    list.layout(0, 0, 1080, 4000)
                    return list.getChildAt(0)?.findViewById<TextView>(UserCenterIds.userName)?.text?.toString()
                }
                MtopServer.waitUntil { headerName() != null }
                assertEquals(UserLoginHelper.getUserName() ?: "Neo", headerName())
                assertTrue(gw.called("mtop.jym.member.biz.user.getMyPageLayout").isNotEmpty())
            } finally {
                LoginTestSupport.loginService().logout(null, false)
                LoginTestSupport.clearSession()
            }
        }
    }
}
