/*
 * Exercises the listeners that registerGlobalNotify installs by sending notifications through
 * Environment synchronously. It then checks their effects on the stored banner switch and on
 * MessageInterceptorsManager. Each test relies on the registration in the @Before method having
 * run first.
 */
package com.gallafen.mall.message

import android.os.Bundle
import com.gallafen.mall.message.api.IMessageService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import environment.AppContext
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import setting.SettingRepository

/** Global notify side effects: logout resets the banner switch; web message pages hold banners back. */
@RunWith(RobolectricTestRunner::class)
class GlobalNotifyTest {

    /**
     * Runs before every test, so the listeners exist when the notifications below are sent.
     */
    @Before
    fun register() {
        // What the InitGlobalNotify launch task does first.
        ServiceLocator.getService(IMessageService::class.java)!!.registerGlobalNotify()
    }

    @Test
    fun logoutTurnsTheBannerSwitchBackOn() {
        // Starts from switched off, so the assertion can only pass if the logout listener writes
        // true.
        SettingRepository().putBoolean("topMsgNotification", false)
        Environment.get().sendNotificationSync("action_account_logout", null)
        assertTrue(SettingRepository().getBoolean("topMsgNotification"))
    }

    @Test
    fun webMessagePageInFrontInterceptsBanners() {
        val msg = pushMessage("CHAT", 1, "t", "c")
        val manager = MessageInterceptorsManager.getInstance()
        val page = Bundle().apply { putString("url", "https://m.example.com/conversation/42") }
        // A foreground notice carrying a conversation url turns interception on; the background
        // notice with the same bundle turns it off again.
        Environment.get().sendNotificationSync("browser_notification_foreground", page)
        assertTrue(manager.isIntercepted(msg))
        Environment.get().sendNotificationSync("browser_notification_background", page)
        assertFalse(manager.isIntercepted(msg))

        // Any other web page leaves banners alone.
        Environment.get().sendNotificationSync("browser_notification_foreground",
            Bundle().apply { putString("url", "https://m.example.com/goods/1") })
        // Only the url in the bundle differs from the earlier foreground call, so the result
        // depends on the url and not on the notice alone.
        assertFalse(manager.isIntercepted(msg))
    }
}
