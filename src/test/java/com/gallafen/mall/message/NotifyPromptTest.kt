/*
 * Checks the InitNotify launch task. With notifications off and no stored show time, it adds a
 * NotifyDialogFragment whose open button starts the app-notification settings screen and closes
 * the dialog. A second run on the same day adds no dialog. With notifications on, it neither shows
 * a dialog nor stores KEY_TIME_SHOW_NOTIFY.
 */
package com.gallafen.mall.message

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.view.View
import androidx.fragment.app.DialogFragment
import com.gallafen.notificaiton.ui.NotifyDialogFragment
import com.vip.gcmall.R
import environment.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launch task that asks, once a day, to allow notifications when they are off. */
@RunWith(RobolectricTestRunner::class)
class NotifyPromptTest {

    /**
     * Returns the first NotifyDialogFragment in the activity's fragment manager, or null when none
     * is attached.
     */
    private fun prompt(activity: androidx.fragment.app.FragmentActivity): DialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<NotifyDialogFragment>().firstOrNull()

    @Test
    fun promptOpensSettingsAndComesOnceADay() {
        val nm = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(nm).setNotificationsEnabled(false)
        // Removing the stored show time makes this run count as the first prompt.
        AppContext.getInstance().keyValueStorage.remove("KEY_TIME_SHOW_NOTIFY")
        val activity = startHost()

        runLaunchTask("InitNotify")
        idleMain()
        val dialog = prompt(activity)?.dialog
        assertNotNull(dialog)
        dialog!!.findViewById<View>(R.id.notify_open_button).performClick()
        idleMain()
        // The settings intent may be started from the application or from the activity, so both
        // shadows are checked.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.action)
        // The extra must name this app's package so the settings screen opens for it.
        assertEquals(activity.packageName, started.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        assertFalse(dialog.isShowing)

        // Same day: no second prompt.
        runLaunchTask("InitNotify")
        idleMain()
        // Null means no NotifyDialogFragment is attached after the second run.
        assertNull(prompt(activity))
    }

    @Test
    fun noPromptWhenNotificationsAreOn() {
        AppContext.getInstance().keyValueStorage.remove("KEY_TIME_SHOW_NOTIFY")
        val activity = startHost()
        runLaunchTask("InitNotify")
        idleMain()
        assertNull(prompt(activity))
        // The show time stays unset when the prompt is skipped.
        assertTrue(AppContext.getInstance().keyValueStorage.getString("KEY_TIME_SHOW_NOTIFY", null) == null)
    }
}
