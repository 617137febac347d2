/*
 * Drives the user pages on Robolectric against a scripted MtopServer. Each test registers canned
 * answers by API name and opens a BaseActivity host. It then jumps to a page through JymPageRouter
 * or runs a launch task from TaskRegistry. Finally it polls with MtopServer.waitUntil until the
 * views or the recorded calls reach the expected state. Every host made by host() is kept in
 * hosts, so close() tears it down, and then the server, after each test. The two share-password
 * tests go through one helper that prepares the clipboard, the answer and the parse task, and
 * always unregisters that task's app-status listener afterwards.
 */
package com.gallafen.mall.user

import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.app.inittask.TaskRegistry
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.order.OrderChatTopBannerTypeStrategy
import com.gallafen.mall.seller.PublishBannerTypeStrategy
import com.gallafen.mall.seller.fragment.SellerFragment2
import com.gallafen.mall.ui.CommonActionBarComponent
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.userdetail.ChangeNicknameFragment
import com.gallafen.mall.userdetail.UserDetailFragment
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.vip.gcmall.R
import config.BuildConstants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import router.JymPageRouter

/** Profile and nickname pages, the seller tab, About, the chat top cards, the user lookup service and the clipboard share password. */
@RunWith(RobolectricTestRunner::class)
class UserPagesTest {
    /**
     * Answers registered here and calls read back through callsOf() belong to this test instance;
     * close() shuts the server after the hosts.
     */
    private val server = MtopServer()

    /**
     * Holds every controller host() created, in creation order; the recreate test takes the last
     * one, which is the host opened inside withSharePasswordDialog.
     */
    private val hosts = ArrayList<org.robolectric.android.controller.ActivityController<BaseActivity>>()

    /** Closes the pages it opened: a window left on one (the share-password dialog) holds the shared JymWindowQueue for later tests. */
    @After
    fun close() {
        // Runs the lifecycle backwards for each host, so every page gets its normal teardown
        // before the server is closed on the next line.
        hosts.forEach { it.pause().stop().destroy() }
        server.close()
    }

    /**
     * The controller is recorded in hosts before setup(); setup() brings the activity to resumed,
     * so a router jump can land in it straight away.
     */
    private fun host(): BaseActivity = Robolectric.buildActivity(BaseActivity::class.java).also { hosts.add(it) }.setup().get()

    @Test
    fun profileShowsTheUserDetailAndItsNicknamePageChecksTheName() {
        // realName true and cert false in this answer are what the two badge assertions below read
        // back.
        server.answer("mtop.jym.appserver.user.userinfodetail.get",
            """{"result":{"uid":10001,"name":"Neo","avatar":"","realName":true,"cert":false}}""")
        val activity = host()
        JymPageRouter.USER_DETAIL_PAGE.jumpTo(Bundle())
        val profile = activity.currentFragment as UserDetailFragment
        val root = profile.requireView()

        // The badges fill only after the async answer arrives, so the test polls; the checks that
        // follow read other fields of the same answer.
        MtopServer.waitUntil { root.findViewById<TextView>(UserCenterIds.realNameTv).text == "已认证" }
        assertEquals("未认证", root.findViewById<TextView>(UserCenterIds.certTv).text)
        assertEquals("Neo", root.findViewById<TextView>(UserCenterIds.nickNameTv).text.toString())
        // Loading the profile must not call the page-layout API at all.
        assertTrue(server.callsOf("mtop.jym.member.biz.user.getMyPageLayoutBizData").isEmpty())

        // tapping the nickname opens the nickname page with the current name
        root.findViewById<TextView>(UserCenterIds.nickNameTv).performClick()
        // The nickname page arrives through a fragment transaction, so the test waits for it to
        // become current.
        MtopServer.waitUntil { activity.currentFragment is ChangeNicknameFragment }
        val page = activity.currentFragment as ChangeNicknameFragment
        val input = page.requireView().findViewById<EditText>(UserCenterIds.nicknameInput)
        assertEquals("Neo", input.text.toString())
        // The confirm control is the action bar's end text; the !! fails the test if the bar has
        // none.
        val confirm = page.requireView().findViewById<CommonActionBarComponent>(UserCenterIds.actionBar).endText!!

        // Three rejected names, each identified by its toast: one character is too short, and an
        // inner space counts as a special character. Only spaces gives the empty-name message
        // rather than the space message, so blankness is checked first.
        input.setText("a")
        confirm.performClick()
        assertEquals("请至少输入2个字符", ShadowToast.getTextOfLatestToast())
        input.setText("ab c")
        confirm.performClick()
        assertEquals("昵称中含有特殊字符或空格，修改下再提交吧", ShadowToast.getTextOfLatestToast())
        input.setText("   ")
        confirm.performClick()
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        // No rejected name leaves the page.
        assertTrue(activity.currentFragment is ChangeNicknameFragment)
    }

    @Test
    fun leavingTheNicknamePageAtOnceDoesNotCrash() {
        val activity = host()
        // The page takes the current name from the bundle key data.
        JymPageRouter.CHANGE_NICKNAME_PAGE.jumpTo(Bundle().apply { putString("data", "Neo") })
        MtopServer.waitUntil { activity.currentFragment is ChangeNicknameFragment }
        val page = activity.currentFragment as ChangeNicknameFragment
        // The page is popped as soon as it appears, so it is gone before its delayed focus request
        // runs.
        activity.popCurrentFragment()
        MtopServer.waitUntil { page.view == null }
        // The page's delayed focus request comes after the page is gone; a crash there reaches the thread's handler.
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        val crashes = ArrayList<Throwable>()
        // A throwing main-looper task reaches this handler; collecting into a list lets the test
        // report the throwable instead of the thread dying.
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // Advances the paused main looper by 200 ms, so delayed posts due within that span run
            // now.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        } finally {
            // The original handler is put back even if idling throws, so later tests keep the
            // default behaviour.
            thread.uncaughtExceptionHandler = handler
        }
        // Comparing with an empty list prints any captured crash in the failure message.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun sellerTabShowsTheServersGames() {
        // Two enabled games; the assertion expects them shown in the server's order.
        server.answer("mtop.tanhao.jymgoods.goods.publish.getSellerGameList",
            """{"result":{"recommendGoodsGameDTOList":[
               {"gameId":"g1","name":"Alpha","publishUrl":"https://m.example/publish?g=1","enable":true},
               {"gameId":"g2","name":"Bravo","publishUrl":"https://m.example/publish?g=2","enable":true}]}}""")
        val activity = host()
        JymPageRouter.SELLER_PAGE.jumpTo(Bundle())
        val page = activity.currentFragment as SellerFragment2
        val list = page.requireView().findViewById<RecyclerView>(R.id.seller_list)

        // RecyclerView only creates child views during layout, so each read first measures and
        // lays out at 1080x4000. 1 shl 30 is View.MeasureSpec.EXACTLY, ORed onto each size.
        fun names(): List<String> {
            list.measure(1080 or (1 shl 30), 4000 or (1 shl 30))
            list.layout(0, 0, 1080, 4000)
            // Children without a seller_game_name view are skipped, so only game rows are counted.
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.seller_game_name)?.text?.toString() }
        }
        // The list fills after the answer arrives, so the test waits for exactly two names before
        // comparing them.
        MtopServer.waitUntil { names().size == 2 }
        assertEquals(listOf("Alpha", "Bravo"), names())
    }

    @Test
    fun aboutShowsTheVersion() {
        val activity = host()
        JymPageRouter.ABOUT_PAGE.jumpTo(Bundle())
        val root = activity.currentFragment!!.requireView()
        assertEquals("探号 V1.4.0", root.findViewById<TextView>(R.id.versionText).text)
        // The app-name line must begin with BuildConstants.versionName followed by -1040;
        // startsWith allows anything the page appends after that.
        assertTrue(root.findViewById<TextView>(R.id.appNameText).text.startsWith("${BuildConstants.versionName}-1040"))
    }

    @Test
    fun launchTasksPlugThePublishAndOrderCardsIntoTheChat() {
        val activity = host()
        // Tasks are looked up by name in a fresh registry and run directly; the !! fails the test
        // if a name is not registered.
        val registry = TaskRegistry()
        registry.getTask("InitSeller")!!.run()
        registry.getTask("InitOrder")!!.run()

        // An empty factory that the IM module fills; the two lookups below show that each launch
        // task registered its chat top card type.
        val factory = ItemViewHolderFactory<com.r2.diablo.arch.component.hradapter.model.TypeEntry<com.gallafen.mall.im.api.ChatTopBannerBean<*>>>()
        (ServiceLocator.getService(IMService::class.java) as IMModule).attachChatTopBannerViewHolder(FrameLayout(activity), factory)
        assertNotNull(factory.viewHolderCreators.get(PublishBannerTypeStrategy.CHAT_TOP_BANNER_PUBLISH_TYPE))
        assertNotNull(factory.viewHolderCreators.get(OrderChatTopBannerTypeStrategy.CHAT_TOP_BANNER_ORDER_TYPE))
    }

    @Test
    fun userLookupAnswersNullWithoutASignedInUser() {
        // A host exists, but nobody is signed in.
        host()
        var answered = false
        // Starts as a non-null marker, so a null answer can be told apart from no answer at all.
        var user: Any? = "unset"
        ServiceLocator.getService(IUserCenterService::class.java).getUserInfoViaUid("u9", object : LoadUserCallback {
            override fun onGetUser(userInfo: com.gallafen.mall.usercenter.api.model.IMUserInfo?) {
                user = userInfo
                answered = true
            }
        })
        // Moves past the lookup's batching delay, so the pending uid is handled.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250))
        MtopServer.waitUntil { answered }
        assertEquals(null, user)
        // A signed-out lookup sends no list request.
        assertTrue(server.callsOf("mtop.jym.appserver.user.getUserInfoList").isEmpty())
    }

    /** Shows the dialog the clipboard's share password brings up and runs [check] on it; drops the parse task's app-status listener after. */
    private fun withSharePasswordDialog(check: (android.content.ClipboardManager, android.app.Dialog) -> Unit) {
        // The handler checks that the request carries the clipboard text unchanged as the
        // password, then answers.
        server.answer("mtop.jym.appserver.share.password.analyze") { data ->
            assertEquals("￥K9f2￥ open the app", data.getString("password"))
            """{"result":{"title":"Sword +9","targetUrl":"https://m.example/goods/9","sharerUserInfo":{"name":"Ann"}}}"""
        }
        // Run before the dialog appears, so its confirm has routes to jump through.
        TaskRegistry().getTask("InitGundamX")!!.run() // the app's link table
        val activity = host()
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        // The clip text is exactly the password the answer handler expects.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("", "￥K9f2￥ open the app"))
        // Kept in a variable because the same object is the app-status listener removed in
        // finally.
        val task = TaskRegistry().getTask("InitParse")!!
        try {
            task.run()
            // Waiting for parse_title proves that the answer has been applied and the dialog's
            // layout inflated, not merely that some dialog exists.
            MtopServer.waitUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.parse_title) != null }
            check(clipboard, org.robolectric.shadows.ShadowDialog.getLatestDialog())
        } finally {
            // Unregisters the task from the shared ActivityStatusManager even when the check
            // fails, so it does not stay registered for later tests.
            com.r2.diablo.arch.library.base.environment.ActivityStatusManager.g()
                .removeAppStatusListener(task as com.r2.diablo.arch.library.base.environment.ActivityStatusManager.AppStatusListener)
        }
    }

    @Test
    fun clipboardSharePasswordOpensItsDialogAndTheSharedPage() = withSharePasswordDialog { clipboard, dialog ->
        assertEquals("Sword +9", dialog.findViewById<TextView>(R.id.parse_title).text.toString())
        assertEquals("Ann", dialog.findViewById<TextView>(R.id.parse_name).text.toString())
        // After parsing, the clipboard no longer holds the password.
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Jumps records navigation targets while it is open; confirm must produce exactly one
        // jump, to the share's target URL.
        Jumps().use { jumps ->
            dialog.findViewById<android.view.View>(R.id.parse_confirm).performClick()
            assertEquals(listOf("https://m.example/goods/9"), jumps.seen)
        }
    }

    @Test
    fun sharePasswordDialogIsRestoredWithItsShareAfterTheHostIsRecreated() = withSharePasswordDialog { _, dialog ->
        hosts.last().recreate() // as on a rotation: the fragment manager rebuilds the dialog fragment
        // Runs the posted restore work, so the rebuilt fragment shows its new dialog.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val restored = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // A different dialog that is showing proves it was rebuilt, and the title check shows the
        // share data survived with it.
        assertTrue(restored !== dialog && restored.isShowing)
        assertEquals("Sword +9", restored.findViewById<TextView>(R.id.parse_title).text.toString())
    }
}
