/*
 * Tests the consent dialog that holds back the first launch. Each test builds MainHostActivity and
 * idles the main looper so the dialog shows. Buttons are pressed through click, which idles again
 * so the click's effects land before anything is asserted. Two signs tell whether the launch ran:
 * the home fragment being the activity's current fragment, and the notification channel that a
 * boot-finish task creates, which is absent before consent. After agreement the stored flag lets a
 * second activity skip the dialog.
 */
package com.gallafen.mall.app

import android.app.Dialog
import android.app.NotificationManager
import android.os.Looper
import android.widget.TextView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.goodslist3.waitUntil
import com.gallafen.mall.index.fragment.IndexFragment
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.vip.gcmall.R
import environment.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** First-launch consent gates the launch: MainHostActivity → IPrivacyService → PrivacyCheckDialog. */
@RunWith(RobolectricTestRunner::class)
class PrivacyLaunchTest {

    /**
     * Null until the InitNotificationChannel task has run, so it shows whether the launch has
     * started.
     */
    private fun launchChannel() = RuntimeEnvironment.getApplication()
        .getSystemService(NotificationManager::class.java).getNotificationChannel("com.vip.gcmall.N1")

    /**
     * Always the most recently shown dialog, so after a click that replaces the dialog this
     * returns the new one.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<TextView>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns null instead of throwing while the consent dialog holds the launch back or another
     * fragment is current.
     */
    private fun homeOf(activity: BaseActivity) = activity.getCurrentFragment() as? IndexFragment

    /** On a first run the game choice opens over the home; with no gateway here it closes itself once its request fails. */
    private fun awaitHome(activity: BaseActivity) = waitUntil("home shown", 20_000) { homeOf(activity) != null }

    @Test
    fun agreeStartsTheLaunchOpensHomeAndIsRemembered() {
        val first = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog().isShowing)
        assertNull(homeOf(first))
        assertNull(launchChannel())

        click(dialog(), R.id.privacy_agree)

        assertFalse(dialog().isShowing)
        assertTrue(AppContext.getInstance().storage.get("key_user_privacy", false))
        awaitHome(first)
        awaitLaunchTask("InitNotificationChannel")
        assertNotNull("boot-finish tasks ran", launchChannel())

        // The next start asks no more.
        first.finish()
        // The count of dialogs shown so far; an unchanged count after the second start shows that
        // no new consent dialog appeared.
        val shown = ShadowDialog.getShownDialogs().size
        val second = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertNotNull(homeOf(second))
    }

    @Test
    fun refusingTwiceLeavesTheLaunchUnstartedAndOffersViewAgainOrExit() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        click(dialog(), R.id.privacy_disagree)
        // After the first refusal the disagree button changes its text, so the second click on it
        // leads to the last prompt.
        assertEquals("仍不同意", dialog().findViewById<TextView>(R.id.privacy_disagree).text.toString())
        click(dialog(), R.id.privacy_disagree)
        // The dialog shown after the second refusal; its two buttons reuse the agree and disagree
        // ids with new labels.
        val last = dialog()
        assertTrue(last.isShowing)
        assertEquals("再次查看", last.findViewById<TextView>(R.id.privacy_agree).text.toString())
        assertEquals("退出应用", last.findViewById<TextView>(R.id.privacy_disagree).text.toString())

        assertFalse(AppContext.getInstance().storage.get("key_user_privacy", false))
        assertNull(homeOf(activity))
        assertNull(launchChannel())

        // "View again" brings the first dialog back; agreeing there still starts everything.
        click(last, R.id.privacy_agree)
        // dialog() now returns the reopened first dialog, whose agree button starts the launch.
        click(dialog(), R.id.privacy_agree)
        awaitHome(activity)
        awaitLaunchTask("InitNotificationChannel")
        assertNotNull(launchChannel())
    }
}
