/*
 * Covers four small UI parts, each test building its own activity and checking through views, the
 * settings store, started intents or a Jumps recorder. The tab-bar test starts MainHostActivity
 * against an MtopServer with onboarding marked done, accepts the privacy dialog, then taps tab
 * position 2. It expects the "mine" tab to be shown and the game index fragment hidden. The
 * developers test toggles the web-url overlay flag and resets it in finally, then selects an entry
 * by label and expects one page jump. The guide test registers a launcher activity for the new
 * package so the jump button has an activity to start, and checks that back does not dismiss it.
 * The last test drives the customer-service entrance view directly.
 */
package com.gallafen.mall.user

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.KeyEvent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.gallafen.developers.view.DevelopersFragment
import com.gallafen.mall.activity.shownTab
import com.gallafen.mall.app.inittask.TaskRegistry
import com.gallafen.mall.newsignguide.GuideDialogFragment
import com.gallafen.mall.order.view.ChatCSIMEntranceView
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.vip.gcmall.R
import environment.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The developer tools page, the "move to the new app" guide, the chat's customer-service entrance and the home's bottom tab bar. */
@RunWith(RobolectricTestRunner::class)
class SmallPartsTest {

    @Test
    fun aTapOnABottomTabShowsThatTabsPage() {
        AppContext.getInstance().storage.put("app_on_board_checked", true) // a returning user: no onboarding page
        // Created before the activity, so the gateway property already points at this server; the
        // finally block closes it.
        val server = MtopServer()
        val controller = Robolectric.buildActivity(com.gallafen.mall.activity.MainHostActivity::class.java)
        // try/finally tears down the activity and closes the server even when an assertion fails.
        try {
            val activity = controller.setup().get()
            MtopServer.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.privacy_agree) != null }
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.privacy_agree).performClick()
            MtopServer.waitUntil { activity.getCurrentFragment() is com.gallafen.mall.index.fragment.IndexFragment }
            val home = activity.getCurrentFragment() as com.gallafen.mall.index.fragment.IndexFragment
            val bar = home.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.index_bottom_tab)
            // Robolectric does not lay out the bar, so it is measured and laid out by hand; the
            // view holder for position 2 would not exist otherwise.
            bar.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(150, android.view.View.MeasureSpec.EXACTLY))
            bar.layout(0, 0, 1080, 150)
            bar.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            // A condition that always holds, so this runs the main looper until idle once and
            // returns.
            MtopServer.waitUntil { true }
            // Position 2 in the bar is the tab that shownTab names "mine".
            assertEquals("mine", shownTab(home))
            // The game index child fragment stays attached but hidden, not removed.
            assertTrue(home.childFragmentManager.findFragmentByTag("game_index")!!.isHidden)
        } finally {
            controller.pause().stop().destroy()
            server.close()
        }
    }

    @Test
    fun developersPageOpensTheChosenPageAndSwitchesTheWebUrlOverlay() {
        TaskRegistry().getTask("InitGundamX")!!.run() // the app's link table
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // Navigation by class name, which the link table registered above must resolve.
        Navigation.jumpTo(DevelopersFragment::class.java.name)
        MtopServer.waitUntil { host.currentFragment is DevelopersFragment }
        val root = host.currentFragment!!.requireView()
        val store = AppContext.getSettings().getStore()
        // Checking the box writes the flag to the settings store; finally resets it to false so
        // the overlay does not carry into other tests.
        try {
            root.findViewById<CheckBox>(R.id.checkbox_ishow_weburl).isChecked = true
            assertTrue(store.get("key_is_display_web_url", false))
        } finally {
            store.put("key_is_display_web_url", false)
        }

        // The page parameters are filled in before the selection, which triggers the jump.
        root.findViewById<EditText>(R.id.edit_page_params).setText("from=dev")
        val spinner = root.findViewById<Spinner>(R.id.spinner_page_list)
        // first throws if no entry has that label, failing before any jump is recorded.
        val about = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == "关于" }
        Jumps().use { jumps ->
            spinner.setSelection(about)
            MtopServer.waitUntil { jumps.seen.isNotEmpty() }
            // (Robolectric's spinner reports a selection twice)
            assertEquals(setOf("com.gallafen.mall.settings.AboutFragment"), jumps.seen.toSet())
        }
    }

    @Test
    fun guideOpensTheNewAppWithThisInstallsDetailsAndCannotBeDismissed() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // The target component is built from GuideDialogFragment.NEW_PACKAGE_NAME.
        val newApp = ComponentName(GuideDialogFragment.NEW_PACKAGE_NAME, "com.gallafen.gcmall.Main")
        // Registers that component with a MAIN/LAUNCHER filter, so the package manager can resolve
        // a launch intent for the new package.
        shadowOf(host.packageManager).addActivityIfNotPresent(newApp)
        shadowOf(host.packageManager).addIntentFilterForActivity(newApp,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        GuideDialogFragment().showWindow(host.supportFragmentManager, "guide")
        MtopServer.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // A back key release is sent to the dialog, which must still be showing afterwards.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(dialog.isShowing)

        dialog.findViewById<TextView>(R.id.tv_jump).performClick()
        val started = shadowOf(host).nextStartedActivity
        // The started intent is matched on its component's package, or on its package field when
        // no component is set.
        assertEquals(newApp.packageName, started.component?.packageName ?: started.`package`)
        // The extras carry this install's application id and version code to the new app.
        assertEquals("com.vip.gcmall", started.getStringExtra("old_application_id"))
        assertEquals("1040", started.getStringExtra("old_version_code"))
    }

    @Test
    fun customerServiceEntranceShowsItsTextAndOpensItsRoute() {
        TaskRegistry().getTask("InitGundamX")!!.run()
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // The entrance view is constructed directly on the host, with no page around it.
        val entrance = ChatCSIMEntranceView(host)
        entrance.jumpRoute = "https://m.example/cs?from=chat"
        entrance.setText("联系客服(3)")
        assertEquals("联系客服(3)", entrance.findViewById<TextView>(R.id.entrance_text).text.toString())
        Jumps().use { jumps ->
            entrance.performClick()
            assertEquals(listOf("https://m.example/cs?from=chat"), jumps.seen)
        }
    }
}
