/*
 * Checks the launch plan against the tasks that carry it out. The first test asks
 * StartupStageListener to fill a TaskChain for each stage name and looks up every queued id in a
 * fresh TaskRegistry. It collects ids that have no task, so all gaps show in one failure. The
 * second test runs the security-guard task directly. The third drives a real first launch through
 * the consent dialog, then waits on each task's finished state, because some stages run on the
 * launch worker thread.
 */
package com.gallafen.mall.app

import android.os.Looper
import android.widget.TextView
import app.startup.StartupStageListener
import com.alibaba.wireless.security.open.SecurityGuardManager
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent
import com.aligame.superlaunch.core.TaskChain
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.app.inittask.TaskRegistry
import com.taobao.orange.OrangeConfig
import com.vip.gcmall.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import router.FeatureToggles

/** Launch by stage: the delegate's scheduler raises the stages, TaskRegistry runs each queued id. */
@RunWith(RobolectricTestRunner::class)
class LaunchStageTest {

    /**
     * Only these stage names are checked; ids queued under any other stage are never looked up.
     */
    private val stages = listOf(
        "stage_main_app_attach_debug", "stage_main_app_on_create", "stage_main_app_async", "stage_main_app_launch",
        "stage_main_schema_wake", "stage_main_boot_finish", "stage_main_idle", "stage_main_idle_5s",
        "stage_main_idle_10s", "stage_channel_app_create", "indexFinish",
    )

    @Test
    fun everyQueuedIdResolvesToATaskOfThatId() {
        val registry = TaskRegistry()
        val missing = ArrayList<String>()
        for (stage in stages) {
            val chain = TaskChain<String>(stage)
            StartupStageListener().onStage(stage, chain)
            for (id in chain.getEntries().flatMap { it.ids }) {
                val task = registry.getTask(id)
                // A missing task is recorded rather than failing at once, so one run lists every
                // unregistered id. A task that is found must report the same id it was looked up
                // by.
                if (task == null) missing.add(id) else assertEquals(id, task.getId())
            }
        }
        assertEquals("unregistered ids", emptyList<String>(), missing)
        // The reverse direction: each map key must equal its task's own id, so a task filed under
        // the wrong key fails even if no stage queues it.
        for ((key, task) in registry.getTaskMap()) assertEquals(key, task.getId())
    }

    @Test
    fun securityGuardTaskRunsFromTheRegistry() {
        TaskRegistry().getTask("InitSecurityGuard")!!.run()
        val guard = SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
        assertNotNull(guard.getInterface(ISecurityBodyComponent::class.java))
    }

    @Test
    fun consentRaisesTheStagesAndTheirTasksDoTheirWork() {
        // Set before the activity starts, so the navigation-jump config task finds the switch on
        // when it runs after consent.
        OrangeConfig.getInstance().updateConfig("navigation_jump_h5", mapOf("favoriteJumpH5Enable" to "true"))
        Robolectric.buildActivity(MainHostActivity::class.java).setup()
        // Idling runs the activity's posted work, so the consent dialog is showing before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.privacy_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // on_create (main thread), launch, boot finish, the home's indexFinish event, and the async stage on the
        // launch worker.
        for (id in listOf("InitChannelId", "InitPhenix", "InitWindVane", "InitOaid", "InitNotificationChannel",
                "InitHostOrange", "InitOperation", "InitPrivacyUpdate", "InitNavigationJumpH5Config")) {
            // Waits up to 20 seconds per id, in list order; the first task that never finishes
            // fails the test with its id in the message.
            awaitLaunchTask(id)
        }
        assertTrue(FeatureToggles.isEnabled("favoriteJumpH5Enable"))
    }
}
