package com.gallafen.powerpage

import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.app.inittask.TaskRegistry
import container.PowerPageRegistrar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The launch task "InitPowerPage" sets up the PowerPage container, whose timings go to the app's stats. */
@RunWith(RobolectricTestRunner::class)
class InitPowerPageTest {

    @Test
    fun launchTaskRegistersTheContainerAndItsMonitorReportsStages() {
        TaskRegistry().getTask("InitPowerPage")!!.run()

        assertTrue(PowerPageRegistrar.isInitialized)
        assertEquals("jiaoyimao", PowerPageRegistrar.bizName)
        assertEquals("jym", PowerPageRegistrar.bizCode)
        val config = PowerPageRegistrar.config!!
        assertEquals(PowerPageContainerBaseConfig::class.java, config.getContainerBaseConfig())
        assertEquals(PowerPageErrorView::class.java, config.getContainerErrorViewConfig())
        assertTrue(config.getLoadingViewLayout() != 0)

        var seen: StatTracker? = null
        val listener = StatTracker.Listener { if (it.getAction() == "powerpage_render") seen = it }
        StatTracker.enableBizLog()
        StatTracker.addListener(listener)
        try {
            PowerPageRegistrar.monitor!!.stageAnalyse("goods_report", "a.b.c.d", null, null, "powerpage_render", 42)
        } finally {
            StatTracker.removeListener(listener)
        }
        assertNotNull(seen)
        assertEquals("42", seen!!.getString("duration"))
        assertEquals("goods_report", seen!!.getString("page"))
    }
}
