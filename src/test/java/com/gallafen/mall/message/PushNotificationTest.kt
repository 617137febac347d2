/*
 * Runs the channel and push adapter launch tasks before each test. Messages go either straight
 * into the push service through pushLocalMessage or, after InitAGOO, through AgooPushService the
 * way the push server's messages arrive. A top chat push becomes a banner inside the host's
 * content view unless topMsgNotification is off. A server push with no host started becomes a
 * system notification. The file also checks dispatch order when an observer removes itself, and
 * how category badges add up.
 */
package com.gallafen.mall.message

import android.app.NotificationManager
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.algame.badge.count.BadgeCountManager
import com.algame.badge.shortuct.ShortcutBadgeManager
import com.alibaba.fastjson.JSON
import com.gallafen.push.api.IPushMessageObserver
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.taobao.agoo.AgooPushService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.vip.gcmall.R
import environment.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import push.observer.PushMessageDispatcher
import setting.SettingRepository

/** Push subscription and registration at launch, then a push shown as an in-app banner or a system notification. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    /**
     * Looked up on every use; !! fails the test if no push service is registered.
     */
    private val push get() = ServiceLocator.getService(IPushService::class.java)!!
    private val nm get() = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun launch() {
        // Runs before the push adapter, so the channel checked later already exists.
        runLaunchTask("InitNotificationChannel")
        runLaunchTask("InitPushAdapter")
    }

    /**
     * Searches only the content view and returns null when no banner root is there.
     */
    private fun banner(activity: android.app.Activity): ViewGroup? =
        activity.findViewById<ViewGroup>(android.R.id.content).findViewById(R.id.notify_window_root)

    @Test
    fun topChatPushShowsBannerUnlessSwitchedOff() {
        val activity = startHost()
        push.pushLocalMessage(pushMessage("CHAT", 1, "卖家小王", "还在吗"))
        // Advances the main looper 250 ms so the banner's posted work runs before it is looked
        // for.
        idleMain(250)
        val shown = banner(activity)
        assertNotNull(shown)
        assertEquals("卖家小王", shown!!.findViewById<TextView>(R.id.notify_title).text.toString())
        assertEquals("还在吗", shown.findViewById<TextView>(R.id.notify_content).text.toString())

        // Banners switched off in the message settings: the next top message shows none.
        idleMain(5000)
        assertNull(banner(activity))
        SettingRepository().putBoolean("topMsgNotification", false)
        // Peer u2 gives this message a different id and conversation url from the first one.
        push.pushLocalMessage(pushMessage("CHAT", 1, "买家", "hi", peer = "u2"))
        idleMain(250)
        assertNull(banner(activity))
        // The setting is stored under the key_message_setting_ prefix, so removing that key resets
        // it for later tests.
        AppContext.getInstance().keyValueStorage.remove("key_message_setting_topMsgNotification")
    }

    /** The push server's message, as the push service hands it to the app registered at InitAGOO. */
    private fun serverPush(message: AgooMessage) {
        // InitAGOO runs on every call so the app is registered before delivery; push must return
        // true, meaning the message was accepted.
        runLaunchTask("InitAGOO")
        assertTrue(AgooPushService.push(message.messageId, JSON.toJSONString(message.messageBody)))
        idleMain(250)
    }

    @Test
    fun aServerPushNotOnTopGoesToTheCreatedChannelWithImmutableIntent() {
        // No host is started here, so the push is posted as a system notification.
        serverPush(pushMessage("OPERATE", 0, "订单已发货", "点击查看"))
        val posted = shadowOf(nm).allNotifications
        assertEquals(1, posted.size)
        val n = posted[0]
        assertNotNull(nm.getNotificationChannel(n.channelId))
        // The channel must both exist in NotificationManager and carry exactly this id.
        assertEquals("com.gallafen.mall.N1", n.channelId)
        assertTrue(n.contentIntent.isImmutable)
        // A push of a type nobody subscribed to is not shown.
        serverPush(pushMessage("USER_UNKNOWN", 0, "x", "y"))
        // The count stays at 1 because the unknown-type push adds nothing.
        assertEquals(1, shadowOf(nm).allNotifications.size)
    }

    @Test
    fun anObserverLeavingOnItsMessageLetsTheNextOneGetIt() {
        val types = arrayOf("ONE_SHOT")
        val got = mutableListOf<String>()
        // Removes itself from the dispatcher inside its own callback, while dispatch of this
        // message is still under way.
        val once = object : IPushMessageObserver {
            override fun onMessage(bizType: String?, msgType: Int?, msg: AgooMessage?) {
                got.add("once")
                PushMessageDispatcher.removeBizTypeObserver(types, this)
            }
        }
        val stays = object : IPushMessageObserver {
            override fun onMessage(bizType: String?, msgType: Int?, msg: AgooMessage?) {
                got.add("stays")
            }
        }
        push.registerBizType(types, once)
        push.registerBizType(types, stays)
        try {
            push.pushLocalMessage(pushMessage("ONE_SHOT", 0, "t", "x"))
        } finally {
            // Both are removed even if pushLocalMessage throws, so neither leaks into later tests.
            PushMessageDispatcher.removeBizTypeObserver(types, once)
            PushMessageDispatcher.removeBizTypeObserver(types, stays)
        }
        // Both observers ran in registration order, so the removal during dispatch did not skip
        // the next observer.
        assertEquals(listOf("once", "stays"), got)
    }

    @Test
    fun categoryCountsAddUpUnderMsgTabAndTheLauncherBadge() {
        BadgeCountManager.setBadgeCount("consultMessage", 2)
        BadgeCountManager.setBadgeCount("tradeMessage", 1)
        BadgeCountManager.setBadgeCount("systemMessage", 4)
        // 2 + 1 + 4 = 7, so msgTab sums all three categories.
        assertEquals(7, BadgeCountManager.getBadgeCount("msgTab"))
        // The launcher badge leaves system messages out.
        assertEquals(3, ShortcutBadgeManager.getInstance().getBadgeCount())
        BadgeCountManager.clearBadge("msgTab")
        // Clearing msgTab also brings the launcher badge to 0.
        assertEquals(0, ShortcutBadgeManager.getInstance().getBadgeCount())
    }
}
