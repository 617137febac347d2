/*
 * Checks the share service both as a web page bridge and as a direct call. The bridge test runs
 * the InitGundamX task itself, calls the handler's share action and reads the ShareActivity intent
 * it started. It then completes through the service's sShareCallback to see the answer reach both
 * the bridge callback and the page's named JS function. The poster test has a Gateway answer the
 * item share-info call, builds ShareActivity from the started intent, and follows the poster's new
 * badge through a tap counter in storage, which is reset to 0 at the end.
 */
package com.gallafen.mall.share

import android.app.Application
import android.view.View
import android.widget.GridView
import com.gallafen.mall.login.LoginTestSupport
import com.gallafen.share.api.ShareBean
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.alibaba.fastjson.JSONObject
import com.gallafen.browser.TestPage
import com.gallafen.mall.app.inittask.TaskRegistry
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
        TaskRegistry().getTask("InitGundamX")!!.run()
        val page = TestPage(app)
        val service = ServiceLocator.getService(IShareService::class.java) as ShareService
        var answer: Pair<Boolean, Any?>? = null
        service.getShareBridgeHandler().handleAsync(page, "share", JSONObject().apply {
            put("title", "Goods"); put("content", "A sword"); put("targetUrl", "https://m.example.com/g/1")
            // platformList is a comma-separated list of channel names, expected to reach the sheet
            // unchanged under the extra platFormList.
            put("platformList", "Wechat,CopyUrl"); put("callback", "onShared")
        }, IWVBridgeHandler.Callback { s, _, d -> answer = s to d })

        val started = shadowOf(app).nextStartedActivity
        assertEquals("com.gallafen.mall.share.ShareActivity", started.component!!.className)
        assertEquals("https://m.example.com/g/1", started.getStringExtra("url"))
        assertEquals("Wechat,CopyUrl", started.getStringExtra("platFormList"))

        // Completes as the CopyUrl channel with code 1, which the test expects to be answered as a
        // success.
        service.sShareCallback!!.onComplete("CopyUrl", 1)

        assertEquals(true, answer!!.first)
        assertEquals("CopyUrl", (answer!!.second as JSONObject).getString("platform"))
        // The page also receives exactly one script calling the function named in callback, with
        // success and the platform wrapped as JSON.
        assertEquals("""onShared({"success":true,"data":{"platform":"CopyUrl"}})""", page.scripts.single())
    }

    @Test
    fun aGoodsPosterIsAskedOfTheServerAndItsNewBadgeCountsTaps() {
        val app = RuntimeEnvironment.getApplication()
        com.gallafen.mall.login.Gateway().use { gw ->
            gw.on("mtop.ecbp.item.center.getItemDetailShareInfo") {
                """{"ret":["SUCCESS::ok"],"data":{"success":true,"result":{"shareUrl":"http://127.0.0.1:1/none.png"}}}"""
            }
            val store = environment.AppContext.getInstance().getStorage()
            store.put("share_item_new_count_sharePoster", 2) // two earlier taps
            try {
                val bean = ShareBean().apply {
                    title = "Goods"; targetUrl = "https://m.example.com/g/2"
                    posterParams = JSONObject().apply { put("itemId", "i-2") }
                }
                ServiceLocator.getService(IShareService::class.java).share(bean) { _, _ -> }
                // The sheet activity is built from the intent that share started, so it receives
                // the same extras.
                val controller = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(app).nextStartedActivity).setup()
                val sheet = controller.get()
                LoginTestSupport.waitFor { gw.called("mtop.ecbp.item.center.getItemDetailShareInfo").isNotEmpty() }
                assertEquals("i-2", gw.called("mtop.ecbp.item.center.getItemDetailShareInfo").single().getString("itemId"))

                val grid = sheet.findViewById<GridView>(ShareViewIds.shareGrid)
                // populateItems makes the GridView create its item views under Robolectric, and it
                // is called again after the tap to rebind them.
                shadowOf(grid).populateItems()
                // Finds the poster cell by its PlatformBean name rather than by a fixed position.
                val poster = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as PlatformBean).name == "sharePoster" }
                assertEquals(View.VISIBLE, grid.getChildAt(poster).findViewById<View>(ShareViewIds.newBadge).visibility)

                grid.performItemClick(grid.getChildAt(poster), poster, 0)
                shadowOf(grid).populateItems()
                // The tap raises the counter from 2 to 3, and at 3 the badge is expected to be
                // hidden, while at 2 it still showed.
                assertEquals(3, store.get("share_item_new_count_sharePoster", 0))
                assertEquals(View.GONE, grid.getChildAt(poster).findViewById<View>(ShareViewIds.newBadge).visibility)
                controller.pause().stop().destroy() // a sheet in front holds back message banners
            } finally {
                // Resets the counter even when an assertion fails, so later tests see no stored
                // taps.
                store.put("share_item_new_count_sharePoster", 0)
            }
        }
    }
}
