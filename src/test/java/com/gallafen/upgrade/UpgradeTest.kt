/*
 * Checks the upgrade prompt against a scripted MtopServer. The check starts either from the
 * InitCheckUpgrade launch task or from a tap on the About page's upgrade row. newer() answers with
 * versionCode 1050, above the 1040 the app sends, so a dialog appears, and the force flag decides
 * whether its cancel button shows. close() dismisses any dialog left showing, closes the server
 * and restores the gateway system property to its value from before the server was made.
 */
package com.gallafen.upgrade

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gallafen.mall.app.inittask.TaskRegistry
import com.gallafen.mall.user.MtopServer
import com.vip.gcmall.R
import mtopsdk.mtop.intf.Mtop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import router.JymPageRouter

/** The upgrade check: after the home index (launch task) and from the About page. */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {
    /**
     * Read before MtopServer is constructed on the next line, so it keeps the value from before
     * this test.
     */
    private val gateway: String? = System.getProperty(Mtop.GATEWAY_PROPERTY)
    private val server = MtopServer()

    @After
    fun close() {
        (ShadowDialog.getLatestDialog() as Dialog?)?.dismiss()
        server.close()
        // A null original is cleared rather than set, because System.setProperty rejects a null
        // value.
        if (gateway == null) System.clearProperty(Mtop.GATEWAY_PROPERTY) else System.setProperty(Mtop.GATEWAY_PROPERTY, gateway)
    }

    /**
     * Answers the check with versionCode 1050; force becomes the forceUpgrade flag.
     */
    private fun newer(force: Boolean) = server.answer(API,
        "{\"versionCode\":1050,\"versionName\":\"1.5.0\",\"content\":\"新功能\",\"downloadUrl\":\"http://127.0.0.1:1/app-1.5.0.apk\",\"md5\":\"x\",\"forceUpgrade\":$force}")

    private fun shownDialog(): Dialog {
        // The dialog shows only after the async answer, so the test polls for a showing dialog
        // before returning it.
        MtopServer.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun checkAfterHomeIndexOffersTheNewerVersion() {
        Robolectric.buildActivity(BaseActivity::class.java).setup()
        newer(force = false)
        TaskRegistry().getTask("InitCheckUpgrade")!!.run()

        val dialog = shownDialog()
        assertEquals("发现新版本 V1.5.0", dialog.findViewById<TextView>(R.id.upgrade_title).text.toString())
        assertEquals("新功能", dialog.findViewById<TextView>(R.id.upgrade_content).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.upgrade_cancel).visibility)
        // The request carries 1040; the answer's 1050 is higher, so the dialog offers the newer
        // version.
        assertEquals(1040, server.callsOf(API).single().getIntValue("versionCode"))
    }

    @Test
    fun aboutPageCheckForcesTheUpgradeOrTellsTheLatest() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        JymPageRouter.ABOUT_PAGE.jumpTo(Bundle())
        val upgrade = activity.currentFragment!!.requireView().findViewById<View>(R.id.upgradeLayout)

        newer(force = true)
        upgrade.performClick()
        val dialog = shownDialog()
        // A forced upgrade hides the cancel button.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.upgrade_cancel).visibility)
        // Dismissed so the next check's outcome is read from the toast, not from this dialog.
        dialog.dismiss()

        // An answer equal to the sent 1040 gives the latest-version toast instead of a dialog.
        server.answer(API, "{\"versionCode\":1040,\"versionName\":\"1.4.0\"}")
        upgrade.performClick()
        MtopServer.waitUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
    }

    private companion object {
        const val API = "mtop.jym.appserver.app.upgrade.check"
    }
}
