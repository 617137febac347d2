/*
 * Runs the InitGundamX and InitPowerPage launch tasks, then jumps to a link that the app's link
 * table routes to the PowerPage container. A StatTracker listener collects every stat, so the
 * page's open stage can be found among them. With no answer behind the page, the container shows
 * the app's error text. The listener and the activity are released in finally because both outlive
 * the test otherwise.
 */
package com.gallafen.powerpage

import android.os.Looper
import android.widget.TextView
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.app.inittask.TaskRegistry
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.powerpage.container.PowerPageFragment
import com.vip.gcmall.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the launch task "InitPowerPage" registers is what the PowerPage page, opened by a DX link, uses. */
@RunWith(RobolectricTestRunner::class)
class InitPowerPageTest {

    @Test
    fun aDxLinkOpensThePageWhichTellsTheMonitorAndShowsTheAppsErrorView() {
        TaskRegistry().getTask("InitGundamX")!!.run() // the app's link table
        TaskRegistry().getTask("InitPowerPage")!!.run()
        val seen = ArrayList<StatTracker>()
        val listener = StatTracker.Listener { seen.add(it) }
        StatTracker.enableBizLog()
        StatTracker.addListener(listener)
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup()
        try {
            Navigation.jumpTo("https://m.shop-one.example/usedx/item/reportDetail?goodsId=88", null)
            // The jump is posted to the main looper, so the test idles before reading the current
            // fragment.
            shadowOf(Looper.getMainLooper()).idle()

            val page = host.get().currentFragment as PowerPageFragment
            assertEquals("页面暂时无法显示", page.requireView().findViewById<TextView>(R.id.browser_error_message).text.toString())
            // single() requires exactly one open-stage stat; its page field names the report page.
            assertEquals("inspect_report_page", seen.single { it.getAction() == PowerPageFragment.STAGE_OPEN }.getString("page"))
        } finally {
            StatTracker.removeListener(listener)
            host.pause().stop().destroy()
        }
    }
}
