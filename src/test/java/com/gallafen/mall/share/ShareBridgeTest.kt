package com.gallafen.mall.share

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.alibaba.fastjson.JSONObject
import com.gallafen.browser.TestPage
import com.gallafen.share.api.IShareService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A page's "share" opens the share sheet; the channel's outcome goes back to the page, once. */
@RunWith(RobolectricTestRunner::class)
class ShareBridgeTest {

    @Test
    fun shareOpensTheSheetAndTheOutcomeAnswersThePage() {
        val app = RuntimeEnvironment.getApplication()
        val page = TestPage(app)
        val service = ServiceLocator.getService(IShareService::class.java) as ShareService
        var answer: Pair<Boolean, Any?>? = null
        service.getShareBridgeHandler().handleAsync(page, "share", JSONObject().apply {
            put("title", "Goods"); put("content", "A sword"); put("targetUrl", "https://m.example.com/g/1")
            put("platformList", "Wechat,CopyUrl"); put("callback", "onShared")
        }, IWVBridgeHandler.Callback { s, _, d -> answer = s to d })

        // Started from the page container in front when there is one, else from the application.
        val front = com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder.getInstance().environment.currentActivity
        val started = front?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity
        assertEquals("com.gallafen.mall.share.ShareActivity", started.component!!.className)
        assertEquals("https://m.example.com/g/1", started.getStringExtra("url"))
        assertEquals("Wechat,CopyUrl", started.getStringExtra("platFormList"))

        service.sShareCallback!!.onComplete("CopyUrl", 1)

        assertEquals(true, answer!!.first)
        assertEquals("CopyUrl", (answer!!.second as JSONObject).getString("platform"))
        assertEquals("""onShared({"success":true,"data":{"platform":"CopyUrl"}})""", page.scripts.single())
    }
}
