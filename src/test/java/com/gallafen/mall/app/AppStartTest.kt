/*
 * Checks that process start under Robolectric leaves the app wired up. The Application that
 * Robolectric created from the manifest must be the one AppContext returns, and both storage
 * accessors must reach the same store. The browser service must resolve through ServiceLocator,
 * and the launch scheduler must report itself started. The delegate the application holds must be
 * the main-process privacy delegate that AppDelegateProvider also returns.
 */
package com.gallafen.mall.app

import org.robolectric.RuntimeEnvironment
import com.gallafen.browser.api.IBrowserService
import com.gallafen.mall.launch.startup.MainProcessPrivacyAppDelegate
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import environment.AppContext
import launch.SuperLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import provider.AppDelegateProvider

/** Process start: the manifest's Application, created by Robolectric, has run its onCreate. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startUpHandsOnTheAppBindsTheDelegateAndResolvesServices() {
        val app = RuntimeEnvironment.getApplication() as JymApplication

        assertSame(app, AppContext.getInstance().getApplication())
        val storage = AppContext.getInstance().getStorage()
        storage.put("app_start_probe", "stored")
        // The value is written through getStorage and read through getKeyValueStorage, so this
        // holds only if both accessors share one store.
        assertEquals("stored", AppContext.getInstance().getKeyValueStorage().get("app_start_probe", ""))

        assertNotNull(ServiceLocator.getService(IBrowserService::class.java))
        assertTrue(SuperLaunch.isStarted())

        // The delegate field is private, so it is read by reflection; renaming it in
        // JymApplication makes getDeclaredField throw NoSuchFieldException.
        val bound = JymApplication::class.java.getDeclaredField("delegate").apply { isAccessible = true }.get(app)
        assertTrue(bound is MainProcessPrivacyAppDelegate)
        assertSame(AppDelegateProvider.getDelegate(), bound)
    }
}
