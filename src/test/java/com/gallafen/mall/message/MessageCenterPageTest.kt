/*
 * Drives the message centre fragment, the home page's message tab and the message settings
 * fragment inside Robolectric host activities, with a swapped login service. Each test opens a
 * page through the router and flushes the main looper with idleMain. It then lays views out at a
 * fixed size so that RecyclerView holders exist before they are read. Badge counts, the
 * prompt-close time, the interceptor page entry and the login service live outside the test
 * instance, so restore resets them after every test.
 */
package com.gallafen.mall.message

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.algame.badge.count.BadgeCountManager
import com.gallafen.base.uikit.widget.RedNoticeTextView
import com.gallafen.mall.im.SignedIn
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.message.ui.MessageCenterFragment
import com.gallafen.mall.message.ui.MessageSettingFragment
import com.gallafen.mall.ui.SwitchView
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.vip.gcmall.R
import environment.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router.JymPageRouter

/** The message centre (router `messageCenter`, the home's message tab) and the message settings page. */
@RunWith(RobolectricTestRunner::class)
class MessageCenterPageTest {

    /**
     * Set by signIn and replaced in the signed-out test; calling it puts the locator's previous
     * login entries back.
     */
    private lateinit var restoreLogin: () -> Unit
    /**
     * Every activity made by host is kept here so that restore can tear it down.
     */
    private val hosts = ArrayList<ActivityController<BaseActivity>>()

    @Before
    fun signIn() {
        restoreLogin = swapLoginService(SignedIn("u1"))
    }

    @After
    fun restore() {
        // Pausing, stopping and destroying each host ends its pages before the shared state below
        // is reset.
        hosts.forEach { it.pause().stop().destroy() }
        // Calls leavePage with the message centre fragment's name, so an entry a test left behind
        // does not carry over to the next test.
        MessageInterceptorsManager.getInstance().leavePage(MessageCenterFragment::class.java.name)
        restoreLogin()
        BadgeCountManager.clearBadge("msgTab")
        AppContext.getInstance().keyValueStorage.remove("key_close_notify_prompt_time")
    }

    private fun host(): BaseActivity = Robolectric.buildActivity(BaseActivity::class.java).setup().also { hosts.add(it) }.get()

    /**
     * Picks the topmost fragment of the given type on the activity's stack; last throws
     * NoSuchElementException if none matches.
     */
    private fun <T> current(activity: BaseActivity, type: Class<T>): T =
        type.cast(activity.getFragmentStack().last { type.isInstance(it) })

    /**
     * RecyclerViews create view holders only once they are laid out, so without this
     * findViewHolderForAdapterPosition returns null; exact 1080 by 1920 specs give a fixed screen
     * size.
     */
    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun pageShowsTabsPromptRowAndRedDots() {
        val nm = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // With notifications off the page shows its prompt row; removing the close time next makes
        // sure a close from earlier does not hide it.
        shadowOf(nm).setNotificationsEnabled(false)
        AppContext.getInstance().keyValueStorage.remove("key_close_notify_prompt_time")
        runLaunchTask("InitPushAdapter")
        BadgeCountManager.setBadgeCount("consultMessage", 3) // unread before the page opens
        val activity = host()
        JymPageRouter.MESSAGE_CENTER_PAGE.jumpTo()
        idleMain()
        val page = current(activity, MessageCenterFragment::class.java)
        val root = page.requireView()
        layout(root)
        // A second idle lets work posted during layout run before the holders are read.
        idleMain()

        val tabs = root.findViewById<RecyclerView>(R.id.tabLayout)
        val titles = (0 until 3).map {
            tabs.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString()
        }
        // The three titles pin the tab order; index 2 is the system-message tab used below.
        assertEquals(listOf("售前咨询", "订单&商品通知", "系统消息"), titles)

        // Signed in with notifications off: the header list holds the "turn on notifications" row.
        val header = root.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, header.adapter!!.itemCount)
        val prompt = header.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(prompt.findViewById<View>(R.id.tv_open_notify) != null)

        fun dot(i: Int) = tabs.findViewHolderForAdapterPosition(i)!!.itemView
            .findViewById<RedNoticeTextView>(R.id.message_badge).getUnRead()
        // With a consult count of 3 set before opening, the first tab's badge reports
        // Int.MIN_VALUE rather than 3.
        assertEquals(Int.MIN_VALUE, dot(0))
        // A new system message puts a red dot on the third tab; clearing it takes the dot away.
        BadgeCountManager.setBadgeCount("systemMessage", 2)
        idleMain()
        // The tab list is laid out again after each badge change before its badges are read.
        layout(root)
        assertEquals(Int.MIN_VALUE, dot(2))
        // The second tab has no count and reports 0, unlike the Int.MIN_VALUE of a tab that has
        // one.
        assertEquals(0, dot(1))
        BadgeCountManager.clearBadge("systemMessage")
        idleMain()
        layout(root)
        // After clearBadge, the third tab reports 0 like the untouched second tab.
        assertEquals(0, dot(2))

        // Closing the prompt hides it for today, also when the page is built again.
        prompt.findViewById<View>(R.id.iv_close).performClick()
        idleMain()
        // The click removes the row from the existing adapter at once, not only when the page is
        // rebuilt.
        assertEquals(0, header.adapter!!.itemCount)
        // Jumping again builds a new MessageCenterFragment on the same activity; current picks the
        // newest one, so the next check reads the rebuilt page.
        JymPageRouter.MESSAGE_CENTER_PAGE.jumpTo()
        idleMain()
        val again = current(activity, MessageCenterFragment::class.java)
        assertEquals(0, again.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun theHomeMessageTabShowsTheUnreadCountAndRebuildsItsPromptRowWhenShownAgain() {
        runLaunchTask("InitPushAdapter")
        BadgeCountManager.setBadgeCount("consultMessage", 3)
        val activity = host()
        // Opens the home page straight on its message tab through the "tab" extra.
        router.PageRouter.getIndexPage().jumpTo(android.os.Bundle().apply { putString("tab", "message") })
        idleMain()
        // last picks the newest home fragment if the stack holds more than one.
        val home = activity.getFragmentStack().filterIsInstance<IndexFragment>().last()
        // The message tab sits at position 3 of the bottom bar; the home view is laid out on each
        // call so that the holder exists and shows the current count.
        fun unread(): Int {
            layout(home.requireView())
            return home.requireView().findViewById<RecyclerView>(R.id.index_bottom_tab).findViewHolderForAdapterPosition(3)!!
                .itemView.findViewById<RedNoticeTextView>(R.id.bottom_navigation_badge).getUnRead()
        }
        assertEquals(3, unread())
        BadgeCountManager.setBadgeCount("consultMessage", 0)
        idleMain()
        // Setting the consult count to 0 updates the same badge, so the bottom bar follows
        // BadgeCountManager.
        assertEquals(0, unread())
        // The message tab's page is found by the tag "message" in the home fragment's child
        // fragment manager.
        fun headerRows() = home.childFragmentManager.findFragmentByTag("message")!!.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount
        // Notifications are on here, so there is no prompt row.
        assertEquals(0, headerRows())

        // Notifications turned off while another tab is shown: back on the message tab, the prompt row is there.
        home.selectTab("game_index")
        idleMain()
        val nm = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(nm).setNotificationsEnabled(false)
        // Notifications were turned off while another tab was shown; coming back must give the
        // single prompt row.
        home.selectTab("message")
        idleMain()
        assertEquals(1, headerRows())
    }

    @Test
    fun settingsSwitchesAreStoredWhereThePushDisplayReadsThem() {
        val activity = host()
        JymPageRouter.MESSAGE_SETTING_PAGE.jumpTo()
        idleMain()
        val root = current(activity, MessageSettingFragment::class.java).requireView()
        // Notifications are enabled by default in this environment, so the status text shows the
        // enabled wording.
        assertEquals("已开启", root.findViewById<TextView>(R.id.tv_notify_status).text.toString())
        val store = AppContext.getInstance().keyValueStorage
        val sound = root.findViewById<SwitchView>(R.id.switch_sound_notify)
        assertTrue(sound.isChecked)
        try {
            sound.performClick()
            idleMain()
            // The read defaults to true, so false proves the click stored a value under the
            // key_message_setting_ prefix.
            assertFalse(store.get("key_message_setting_setting_sound_notify", true))
            root.findViewById<SwitchView>(R.id.switch_inner_notify).performClick()
            idleMain()
            // The inner switch writes the same topMsgNotification key that SettingRepository uses
            // in the other tests, under that prefix.
            assertFalse(store.get("key_message_setting_topMsgNotification", true))
            // The shock switch was not touched, so its key still reads true.
            assertTrue(store.get("key_message_setting_setting_shock_notify", true))
        } finally {
            // Removed in finally, so a failed assertion cannot leave the switches off for later
            // tests.
            store.remove("key_message_setting_setting_sound_notify")
            store.remove("key_message_setting_topMsgNotification")
        }
    }

    @Test
    fun signedOutTheMessageCentreAsksForLoginAndACancelGoesHome() {
        // Holds the callback the page passes to login, so the test can cancel it later.
        var asked: com.gallafen.mall.login.api.callback.LoginCallback? = null
        // A dynamic proxy implements the login service: it records the callback given to login,
        // answers false to every boolean method so the user reads as signed out, and returns null
        // from everything else.
        val signedOut = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(com.gallafen.mall.login.api.ILoginService::class.java)) { _, m, args ->
            if (m.name == "login") asked = args?.firstOrNull() as? com.gallafen.mall.login.api.callback.LoginCallback
            if (m.returnType == java.lang.Boolean.TYPE) false else null
        } as com.gallafen.mall.login.api.ILoginService
        // The SignedIn swap from signIn is undone first, so the new restore action captures the
        // locator's original entries rather than the SignedIn one.
        restoreLogin()
        restoreLogin = swapLoginService(signedOut)
        val activity = host()
        JymPageRouter.MESSAGE_CENTER_PAGE.jumpTo()
        idleMain()
        assertTrue(asked != null)
        // Cancelling the login must take the page home instead of leaving it on the message
        // centre.
        asked!!.onCancel()
        idleMain()
        // Home opens (with its game choice over it on a first run).
        assertTrue(activity.getFragmentStack().any { it.javaClass.name == router.PageRouter.getIndexPage().targetClassName })
    }
}
