/*
 * Runs two checks. First, the code scan fragment, started through Environment with the camera
 * denied, asks for the camera permission alone, which the manifest declares. After the grant, it
 * shows its scan container. Second, IPullUpService.checkPullUpUrl passes links to an allowed host
 * or to the app scheme and reports the rest as unsupported. The results are compared in call
 * order.
 */
package com.gallafen.common.codescan

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import com.gallafen.common.codescan.fragment.CodeScanFragment
import com.gallafen.pullup.api.CheckPullUpCallback
import com.gallafen.pullup.api.IPullUpService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import scanres.ScanId

/** The code scan page, opened in the host activity, and the check of the links it reads. */
@RunWith(RobolectricTestRunner::class)
class CodeScanFragmentTest {

    @Test
    fun theScannerAsksForTheDeclaredCameraAndShowsOnceGranted() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // The camera is denied first so that opening the page has to ask for it.
        shadowOf(host.application).denyPermissions(Manifest.permission.CAMERA)
        Environment.get().startFragment(CodeScanFragment::class.java.name, null)
        ShadowLooper.idleMainLooper()
        val page = host.currentFragment as CodeScanFragment
        // The last request holds the request code and permissions needed to answer it.
        val asked = shadowOf(host).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // a device refuses, without asking, a permission the manifest does not declare
        val declared = host.packageManager.getPackageInfo(host.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        assertTrue(declared!!.contains(Manifest.permission.CAMERA))

        shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA)
        // The permission is granted in the shadow before the result is delivered, so any check the
        // page makes afterwards finds it granted.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(ScanId.scanContainer).visibility)
    }

    @Test
    fun onlyLinksToTheAppsOwnSitesOrSchemePass() {
        val service = ServiceLocator.getService(IPullUpService::class.java)
        val results = mutableListOf<String>()
        // Each result appends a word, and the assert compares their order. The answers therefore
        // have to arrive before checkPullUpUrl returns, since no looper is idled.
        val callback = object : CheckPullUpCallback {
            override fun onPullUpCheckPassed(url: String) { results.add("pass") }
            override fun onPullUpCheckUnsupported(url: String) { results.add("unsupported") }
            override fun onPullUpCheckFailed(url: String, errorCode: String, errorMessage: String) { results.add("fail") }
        }
        // Uses the first allowed host.
        val appHost = app.hostconfig.AppConfig.allowedHosts().first()
        service.checkPullUpUrl("https://$appHost/goods/1", null, "codescan", callback)
        service.checkPullUpUrl("demoapp://com.vip.mall/open?pageType=index", null, "codescan", callback)
        // The allowed host appearing only in the path does not pass; the link's own host is not
        // allowed.
        service.checkPullUpUrl("https://evil.example.org/$appHost", null, "codescan", callback)
        // Text that is not a link is reported as unsupported rather than as a failure.
        service.checkPullUpUrl("WIFI:S:home;;", null, "codescan", callback)
        assertEquals(listOf("pass", "pass", "unsupported", "unsupported"), results)
    }
}
