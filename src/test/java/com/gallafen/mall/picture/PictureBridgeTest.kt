/*
 * Drives the picture bridge handler from the service locator with JSON arguments, the way a web
 * page would, and idles the main looper so posted work runs before anything is asserted. JUnit
 * builds a new instance for each test, so each test gets its own fully set-up host activity,
 * wrapped in a TestPage for every call. Previews are checked through the fragment that becomes
 * current, its arguments or its views. Picking is checked through the activity started for a
 * result and the answer given to the callback.
 */
package com.gallafen.mall.picture

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.gallafen.browser.TestPage
import com.gallafen.mall.picture.matisse.internal.ui.DefaultBrowsePicFragment
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The page's picture actions, through the picture bridge handler, in the app's host activity. */
@RunWith(RobolectricTestRunner::class)
class PictureBridgeTest {
    private val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    private val handler = ServiceLocator.getService(IPictureService::class.java).getPictureBridgeHandler()

    @Test
    fun previewPhotosOpensTheViewerOnThePagesPictures() {
        // Each entry is an object with a url field, while the viewer's list is expected to hold
        // only the url strings, in the same order.
        val urls = JSONArray().apply {
            add(JSONObject().apply { put("url", "https://img.example.com/1.jpg") })
            add(JSONObject().apply { put("url", "https://img.example.com/2.jpg") })
        }
        handler.handleAsync(TestPage(host), "previewPhotos", JSONObject().apply {
            // The urls value goes in as serialized JSON text, not as a nested array.
            put("urls", urls.toJSONString()); put("position", 1); put("desc", "Sword")
        }, null)
        // Runs everything posted to the main looper, so the viewer fragment is current before it
        // is read.
        ShadowLooper.idleMainLooper()

        val viewer = host.currentFragment as DefaultBrowsePicFragment
        assertEquals(listOf("https://img.example.com/1.jpg", "https://img.example.com/2.jpg"),
            viewer.bundleArguments.getStringArrayList("urls"))
        assertEquals(1, viewer.bundleArguments.getInt("position"))
    }

    @Test
    fun selectPhotosAsksTheDevicePickerAndAnswersThePickedFiles() {
        // Storage read is granted first, so the test does not depend on a permission prompt.
        shadowOf(host.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        var answer: Pair<Boolean, Any?>? = null
        handler.handleAsync(TestPage(host), "selectPhotos", JSONObject().apply {
            put("maxCount", 2); put("maxSize", 5)
        }, IWVBridgeHandler.Callback { s, _, d -> answer = s to d })
        ShadowLooper.idleMainLooper()

        // The started activity wraps the real picker intent in EXTRA_INTENT, and that inner intent
        // is the one checked.
        val request = shadowOf(host).nextStartedActivityForResult
        val picker = request.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // A maxCount of 2 is expected to turn on multiple selection.
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        assertTrue(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.contains("image/jpeg"))

        val picked = Uri.parse("content://media/external/images/media/7")
        // Returns one content URI as if the picker finished with RESULT_OK, and the second idle
        // lets the handler answer the callback.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        ShadowLooper.idleMainLooper()

        assertEquals(true, answer!!.first)
        // The answer's data is a JSONObject whose paths array carries the URI string as given.
        assertEquals(picked.toString(), (answer!!.second as JSONObject).getJSONArray("paths").getString(0))
    }

    @Test
    fun deletingAPictureKeepsTheDescription() {
        // Here the urls are plain strings rather than objects, so the two tests between them use
        // both entry shapes.
        val urls = JSONArray().apply { add("https://img.example.com/1.jpg"); add("https://img.example.com/2.jpg") }
        handler.handleAsync(TestPage(host), "previewPhotos", JSONObject().apply {
            put("urls", urls.toJSONString()); put("showDelete", true); put("desc", "Sword")
        }, null)
        ShadowLooper.idleMainLooper()

        val root = (host.currentFragment as DefaultBrowsePicFragment).view as ViewGroup
        val texts = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<TextView>()
        // The delete control is found by its label among the root's direct TextView children, and
        // single fails unless exactly one matches.
        texts.single { it.text == "删除" }.performClick()
        ShadowLooper.idleMainLooper()
        // Two pictures minus one deleted leaves the description followed by 1/1, so the
        // description survives the delete.
        assertEquals("Sword\n1/1", texts.first().text.toString())
    }
}
