package com.gallafen.mall.activity

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.index.fragment.IndexFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.vip.gcmall.R
import environment.AppContext
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The key of the home's tab whose page is shown. */
fun shownTab(home: IndexFragment): String? = home.childFragmentManager.fragments.single { it.isVisible }.tag

/**
 * The launcher activity after consent: the home page with its four bottom tabs. Run alone, it
 * prints what the home screen shows (README "Start").
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val host = Robolectric.buildActivity(MainHostActivity::class.java)

    /** Closed, so the message tab it left in front stops holding push banners back for later tests. */
    @After
    fun close() {
        host.pause().stop().destroy()
    }

    @Test
    fun launcherShowsTheHomeWithFourTabsAndAnswersSelectBottomTab() {
        val activity = host.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.privacy_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // On a first run the game choice opens over the home page.
        val home = activity.getFragmentStack().filterIsInstance<IndexFragment>().single()
        val tabs = home.requireView().findViewById<RecyclerView>(R.id.index_bottom_tab)
        val labels = (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
        println("Home screen (" + activity.javaClass.simpleName + "): bottom tabs " + labels.joinToString(" | ") +
            "; showing tab " + shownTab(home))
        assertEquals(listOf("首页", "我要卖", "我的", "消息"), labels)
        assertEquals("game_index", shownTab(home))

        GundamEnvironmentHolder.getInstance().getEnvironment()
            .sendNotification("SelectBottomTab", Bundle().apply { putString("tab", "message") })
        assertEquals("message", shownTab(home))
        assertTrue(AppContext.getInstance().storage.get("key_user_privacy", false))
    }
}
