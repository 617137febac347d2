/*
 * Exercises the privacy pages under Robolectric: pages open through router constants, and waitFor
 * is given the fragment or view state each step depends on. For the recommend switch, a local
 * Gateway answers the switch get and set calls and records what was sent. The tests call
 * clearSession, initLogin and optionally signIn before startHost, so the page opens with the
 * intended session. Shared state, such as the key-value storage and the granted permissions, is
 * set before the page opens.
 */
package com.gallafen.mall.security

import android.Manifest
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.login.Gateway
import com.gallafen.mall.login.LoginTestSupport.clearSession
import com.gallafen.mall.login.LoginTestSupport.initLogin
import com.gallafen.mall.login.LoginTestSupport.signIn
import com.gallafen.mall.login.LoginTestSupport.startHost
import com.gallafen.mall.login.LoginTestSupport.waitFor
import com.gallafen.mall.permissionmanage.SystemPermissionFragment
import com.gallafen.mall.privacymanage.api.IPrivacyManageService
import com.gallafen.mall.privacymanage.fragment.PrivacyManageFragment
import com.gallafen.mall.ui.SwitchView
import com.gallafen.privacy.ProtocolInfo
import com.gallafen.privacy.ui.PrivacyUpdateDialogFragment
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.vip.gcmall.R
import environment.AppContext
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import router.JymPageRouter

/**
 * J32 privacy-policy update dialog, J33 privacy settings page (route privacyManage), J34 system
 * permission page (route systemPermission).
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyPagesTest {

    /**
     * Reads the privacy service's recommend switch state, which is compared as the strings 0 and
     * 1.
     */
    private fun recommendState() = ServiceLocator.getService(IPrivacyManageService::class.java).personalRecommendSwitchState

    /**
     * Builds a successful gateway reply: ret holds a SUCCESS entry and data.result carries the
     * payload, for example 0 for the switch get.
     */
    private fun diabloResult(result: Any) = JSONObject().put("ret", org.json.JSONArray().put("SUCCESS::ok"))
        .put("data", JSONObject().put("success", true).put("result", result)).toString()

    @Test
    fun theRecommendSwitchFollowsTheServerWhenSignedInAndIsSavedForTheGoodsList() {
        Gateway().use { gw ->
            gw.on("mtop.gcmall.user.switch.get") { diabloResult(0) }
            gw.on("mtop.gcmall.user.switch.set") { diabloResult(true) }
            clearSession()
            initLogin(gw)
            signIn("sid-p", "p-p", "u-p")
            // Blanks the locally saved recommend value, so the page has to take its state from the
            // server.
            AppContext.getInstance().keyValueStorage.put("personalRecommend", "")
            val host = startHost()

            JymPageRouter.PRIVACY_MANAGE_PAGE.jumpTo()
            waitFor { host.currentFragment is PrivacyManageFragment }
            val root = (host.currentFragment as PrivacyManageFragment).requireView()
            val switch = root.findViewById<SwitchView>(R.id.privacy_recommend_switch)
            // Checked state is read only once the switch shows, since the test waits for
            // visibility after the fragment is already current.
            waitFor { switch.visibility == View.VISIBLE }

            // The server answered 0, so the switch starts off.
            assertFalse(switch.isChecked)
            // The server's state is also what the goods list sends.
            assertEquals("0", recommendState())
            switch.performClick()
            // Polls for the saved state to become 1, then expects exactly one set request naming
            // personalRecommend with value 1.
            waitFor { recommendState() == "1" }
            val sent = gw.called("mtop.gcmall.user.switch.set").single()
            assertEquals("personalRecommend", sent.getString("switchName"))
            assertEquals("1", sent.getString("value"))
        }
    }

    @Test
    fun signedOutTheSwitchIsOnByDefaultAndSavedLocally() {
        Gateway().use { gw ->
            clearSession()
            initLogin(gw)
            AppContext.getInstance().keyValueStorage.put("personalRecommend", "")
            val host = startHost()

            JymPageRouter.PRIVACY_MANAGE_PAGE.jumpTo()
            waitFor { host.currentFragment is PrivacyManageFragment }
            val switch = (host.currentFragment as PrivacyManageFragment).requireView()
                .findViewById<SwitchView>(R.id.privacy_recommend_switch)
            // With no session and no saved value, the switch starts checked.
            assertTrue(switch.isChecked)
            switch.performClick()

            // Signed out, turning the switch off saves 0 at once and sends no set request.
            assertEquals("0", recommendState())
            assertTrue(gw.called("mtop.gcmall.user.switch.set").isEmpty())
        }
    }

    @Test
    fun thePermissionPageShowsEachGrantAndOpensTheSystemSettings() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val host = startHost()
        JymPageRouter.SYSTEM_PERMISSION_PAGE.jumpTo()
        waitFor { host.currentFragment is SystemPermissionFragment }
        val page = host.currentFragment as SystemPermissionFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)

        // Measures and lays out at 1080 by 4000 so the RecyclerView creates its rows, then reads
        // each row's status text and skips rows without one.
        fun statuses(): List<String> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.status)?.text?.toString() }
        }
        // Calls onForeground directly so the page re-reads the grants before the statuses are
        // collected.
        page.onForeground()
        assertEquals(listOf("去授权", "去授权"), statuses())

        // After camera is granted, only the second of the two statuses is expected to change.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        page.onForeground()
        assertEquals(listOf("去授权", "已授权"), statuses())

        // Taps the first row that has a status text, and the page is expected to open the
        // app-details settings screen for this package.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.status) != null }
        row.performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        // The settings intent's data is a package URI whose scheme-specific part is the package
        // name.
        assertEquals(app.packageName, started.data?.schemeSpecificPart)
    }

    @Test
    fun thePrivacyUpdateDialogStoresTheAgreementAndASecondRefusalEndsTheApp() {
        val host = startHost()
        val storage = AppContext.getInstance().keyValueStorage
        // Removes any stored agreement time for this protocol, so the later check sees a value
        // written by this test.
        storage.remove("key_privacy_agree_time_用户协议")
        // Each call shows a new update dialog for one protocol, idles the main looper so the
        // dialog exists, and returns the latest dialog.
        fun show(): android.app.Dialog {
            PrivacyUpdateDialogFragment().apply {
                updateProtocols = mutableListOf(ProtocolInfo("用户协议", "https://p.example/u", 2L))
            }.show(host.supportFragmentManager, null)
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowDialog.getLatestDialog()
        }

        val first = show()
        first.findViewById<TextView>(R.id.privacy_agree).performClick()
        assertFalse(first.isShowing)
        // Agreeing stores a time under a key built from the protocol name, and the default of 0
        // would mean nothing was stored.
        assertTrue(storage["key_privacy_agree_time_用户协议", 0L] > 0L)

        val second = show()
        second.findViewById<TextView>(R.id.privacy_disagree).performClick()
        // The first refusal keeps the dialog open with another title and leaves the process
        // running; the second refusal kills it.
        assertEquals("温馨提示", second.findViewById<TextView>(R.id.privacy_title).text.toString())
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        second.findViewById<TextView>(R.id.privacy_disagree).performClick()
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
