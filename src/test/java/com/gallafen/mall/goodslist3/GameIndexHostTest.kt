/*
 * Tests GameIndexFragment both when it is opened alone through the goods-list service's link
 * handling and when it is embedded as a child of a tab page. Each test starts an MtopServer that
 * answers the goods-list API and installs FakeOnBoardService. It stores two test games: game 12
 * has two platforms whose category names come in opposite orders, and game 13 has one platform. It
 * then starts a BaseActivity as host, and teardown destroys the host before stopping the server.
 * The tests drive category tabs, host intents, the list's platform menu, onboarding notifications
 * and the expandOptionMenu web bridge. They then poll with waitFor for the fragment, header
 * visibility or server call each action should produce.
 */
package com.gallafen.mall.goodslist3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.gallafen.browser.ucwebview.WebNestedScrollView
import com.gallafen.browser.ui.UcWebFragment
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.mall.goodslist.api.IGoodsListService
import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.goodslist3.menu.view.DropOptionMenu
import com.gallafen.mall.goodslist3.view.GoodsRecyclerTabLayout
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.IWVBridgeSource
import com.gallafen.mall.app.inittask.TaskRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** A tab page that embeds the game index (the home "game_index" tab). */
class EmbeddingPage : BaseFragment() {
    /**
     * A bare FrameLayout carrying the shared CONTAINER id, so the child transaction in
     * onViewCreated has a place to add into.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = CONTAINER }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // commitNow adds the index synchronously, so childFragmentManager.fragments already holds
        // it once this page is current.
        childFragmentManager.beginTransaction().add(CONTAINER, GameIndexFragment()).commitNow()
    }

    companion object {
        /**
         * Made once per class load, so every EmbeddingPage uses the same id; generateViewId gives
         * an id that does not clash with aapt-generated R.id values.
         */
        val CONTAINER = View.generateViewId()
    }
}

/** Category tabs, switching game and platform, and the web page's menu bridge, on the opened game index. */
@RunWith(RobolectricTestRunner::class)
class GameIndexHostTest {
    private lateinit var server: MtopServer
    private lateinit var host: BaseActivity
    /**
     * Kept so tearDown can drive this same activity down to destroy.
     */
    private lateinit var hostController: org.robolectric.android.controller.ActivityController<BaseActivity>

    @Before
    fun setUp() {
        server = MtopServer()
        // Tests check which categories and platforms were asked for through server.calls, not
        // through the goods shown.
        server.answer(API_LIST, TestGames.page(false, TestGames.goods("g1", "账号A", "100"), TestGames.goods("g2", "账号B", "200")))
        FakeOnBoardService.install()
        // Game 12's platforms list 账号 and 代练 in opposite orders, so switching platform moves the
        // same-named category from position 0 with id 101 to position 1 with id 202.
        TestGames.store(
            TestGames.game(
                "12", "王者荣耀",
                TestGames.platform(1, "安卓", TestGames.category(101, "账号"), TestGames.category(102, "代练")),
                TestGames.platform(2, "苹果", TestGames.category(201, "代练"), TestGames.category(202, "账号"))
            ),
            TestGames.game("13", "和平精英", TestGames.platform(3, "安卓", TestGames.category(301, "账号")))
        )
        Environment.get().init(RuntimeEnvironment.getApplication(), BaseActivity::class.java)
        hostController = Robolectric.buildActivity(BaseActivity::class.java).setup()
        host = hostController.get()
    }

    @After
    fun tearDown() {
        hostController.pause().stop().destroy()
        server.stop()
        FakeOnBoardService.uninstall()
    }

    private fun openStandalone(): GameIndexFragment {
        // The link carries gameId=12, so the index opens on game 12's first platform and its first
        // category, 101.
        ServiceLocator.getService(IGoodsListService::class.java)!!
            .parseGoodsListAction("https://m.shop-one.example/goods/list?gameId=12")!!.jumpTo()
        waitFor("the game index") { host.currentFragment is GameIndexFragment }
        val index = host.currentFragment as GameIndexFragment
        // The list page appears after the index itself, so a second wait is needed before the
        // current page can be read.
        waitFor("the list page") { index.currentFragment is GoodsListFragment3 }
        return index
    }

    private fun tabs(index: GameIndexFragment) = index.requireView().findViewById<GoodsRecyclerTabLayout<GoodsCategoryBean>>(R.id.tl_game_category)

    /**
     * Throws ClassCastException while the current page is not a GoodsListFragment3, which is why
     * the waits check the type first.
     */
    private fun categoryOfCurrentPage(index: GameIndexFragment) = (index.currentFragment as GoodsListFragment3).bundleArguments.getLong("categoryId")

    @Test
    fun aTabTapOrAHostIntentChangesTheCategory() {
        val index = openStandalone()
        assertEquals(101L, categoryOfCurrentPage(index))

        val tabs = tabs(index)
        // Laid out by hand at 1080 by 120, since RecyclerView holds no view holders before layout
        // and the lookup below would return null.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY))
        tabs.layout(0, 0, 1080, 120)
        tabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Position 1 on game 12's first platform is category 102, so both the pager and the tab
        // strip should move to index 1.
        waitFor("the second page") { index.currentFragment is GoodsListFragment3 && categoryOfCurrentPage(index) == 102L }
        assertEquals(1, index.requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem)
        assertEquals(1, tabs.currentItem)
        // The new page sends its own list request, recognised by categoryId 102 in the recorded
        // params.
        waitFor("the second category's goods") { server.calls(API_LIST).any { it.getString("categoryId") == "102" } }

        // A selectCategory action with cid 101 moves the index by category id, not by position,
        // back to the first tab.
        index.onNewIntent(Bundle().apply {
            putString("action", "selectCategory")
            putSerializable("json", JSONObject().apply { put("cid", 101L) })
        })
        waitFor("the first page again") { categoryOfCurrentPage(index) == 101L }
        assertEquals(0, tabs.currentItem)
    }

    @Test
    fun choosingAnotherSystemInTheListMenuPinsTheHeaderAndKeepsTheSameNamedCategory() {
        val index = openStandalone()
        val root = index.requireView()
        val page = index.currentFragment!!.requireView()
        // The menu bar is the first child of the menu container, and its first child is the row of
        // menu tabs; the system tab is the one tagged 0.
        val tabRow = (page.findViewById<FrameLayout>(R.id.goods_list_menu_container).getChildAt(0) as DropOptionMenu).getChildAt(0) as LinearLayout
        val systemTab = (0 until tabRow.childCount).map { tabRow.getChildAt(it) }.single { it.tag == 0 }
        assertEquals("安卓", systemTab.findViewById<TextView>(res.ViewIds.menuTitle).text.toString())

        // Opening the menu pins the header, shown by top_layout turning INVISIBLE until the menu
        // closes.
        systemTab.performClick()
        waitFor("the pinned header") { root.findViewById<View>(R.id.top_layout).visibility == View.INVISIBLE }
        // Row 1 is platform 2, whose tabs put 代练 first. Keeping the same-named category therefore
        // lands on 202 at position 1 rather than staying at position 0.
        page.findViewById<RecyclerView>(ha.ViewIds.server_list_recycler).tapRow(1) // 苹果
        waitFor("the platform's tabs") { tabs(index).getItemData(0)?.name == "代练" }
        waitFor("the 账号 page") { index.currentFragment is GoodsListFragment3 && categoryOfCurrentPage(index) == 202L }
        waitFor("the released header") { root.findViewById<View>(R.id.top_layout).visibility == View.VISIBLE }
        // The platform choice also goes out in the search, as platformId 2 inside the
        // gameCondition string.
        waitFor("a search on the platform") { server.calls(API_LIST).any { it.getString("gameCondition").contains("\"platformId\":\"2\"") } }
    }

    @Test
    fun theEmbeddedIndexFollowsTheGameTheOnboardingSwitchesTo() {
        // Set before the page is pushed, so the embedded index reads game 12 as current when it
        // starts.
        FakeOnBoardService.current = SimpleGameItem("12", "王者荣耀", "")
        host.pushFragment(EmbeddingPage::class.java.name, Bundle(), null)
        waitFor("the embedded index") { host.currentFragment is EmbeddingPage }
        // single() finds the index because the embedding page holds no other child, and fails if
        // another were added.
        val index = (host.currentFragment as EmbeddingPage).childFragmentManager.fragments.single() as GameIndexFragment
        val name = { index.requireView().findViewById<TextView>(R.id.tv_game_name).text.toString() }
        waitFor("the current game") { name() == "王者荣耀" }
        // The index reports the game it shows back to the onboarding service; the last added item
        // is checked again after the switch.
        assertEquals("12", FakeOnBoardService.added.last().gameId)

        index.requireView().findViewById<View>(R.id.cl_game_info).performClick()
        // Tapping the game info asks the onboarding service for its dialog instead of switching
        // game; the fake counts these calls.
        assertEquals(1, FakeOnBoardService.dialogs)

        FakeOnBoardService.current = SimpleGameItem("13", "和平精英", "")
        // The notification carries no data, so current is changed first and the index reads the
        // new game from the service.
        Environment.get().sendNotification("action_switch_game", null)
        waitFor("the switched game") { name() == "和平精英" }
        // Game 13's only category is 301, so a list call for 301 shows the page reloaded for the
        // new game.
        waitFor("its goods") { server.calls(API_LIST).any { it.getString("categoryId") == "301" } }
        assertEquals("13", FakeOnBoardService.added.last().gameId)
    }

    @Test
    fun theWebMenuBridgePinsTheHeaderWhileTheMenuIsOpen() {
        val index = openStandalone()
        val root = index.requireView()
        // the page's call reaches the handler the launch task InitBridge registers
        TaskRegistry().getTask("InitBridge")!!.run()
        val handler = DiablobaseWebView.getInstance().getHandler("expandOptionMenu")!!
        // A dynamic proxy that answers every call with null gives the handler a bridge source
        // without a real web page.
        val source = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWVBridgeSource::class.java)) { _, _, _ -> null } as IWVBridgeSource

        // The callback is null; only the header's state is checked, not any answer to the page.
        handler.handleAsync(source, "expandOptionMenu", JSONObject().apply { put("expand", true) }, null)
        waitFor("the pinned header") { root.findViewById<View>(R.id.top_layout).visibility == View.INVISIBLE }
        // While the menu is open the pager ignores swipes, the motion layout shows, and the search
        // component sits inside the toolbar's search container.
        assertFalse(root.findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.motion_layout).visibility)
        assertSame(root.findViewById<View>(R.id.toolbar_search_container), root.findViewById<View>(R.id.search_component).parent)

        handler.handleAsync(source, "expandOptionMenu", JSONObject().apply { put("expand", false) }, null)
        waitFor("the released header") { root.findViewById<View>(R.id.top_layout).visibility == View.VISIBLE }
    }

    @Test
    fun aWebCategoryPageHandsDragsToTheHeaderUntilThePageOpensItsMenu() {
        // Stored again with a web category, 103, whose URL carries force_h5=true; selecting it
        // opens a UcWebFragment instead of a list page.
        TestGames.store(TestGames.game("12", "王者荣耀", TestGames.platform(1, "安卓",
            TestGames.category(101, "账号"), TestGames.category(103, "专区", "https://h5.shop-one.example/zone?force_h5=true"))))
        val index = openStandalone()
        index.onNewIntent(Bundle().apply {
            putString("action", "selectCategory")
            putSerializable("json", JSONObject().apply { put("cid", 103L) })
        })
        waitFor("the web page") { index.currentFragment is UcWebFragment }
        val root = index.requireView()
        val scroll = index.currentFragment!!.requireView().findViewById<WebNestedScrollView>(R.id.browser_nested_scroll)
        val bar = root.findViewById<AppBarLayout>(R.id.app_bar_layout)
        val pageTouches = mutableListOf<Int>()
        // The listener consumes and records every event, so the last recorded action shows whether
        // the page kept the drag through UP or lost it with a CANCEL.
        scroll.getChildAt(0).setOnTouchListener { _, e -> pageTouches += e.actionMasked; true } // the page takes what it is given
        // Lays out the whole index, sends down, two moves and up at x 500 into the scroll view,
        // and returns how far the app bar's top moved; a negative result means it collapsed
        // upward.
        fun drag(from: Float, to: Float): Int {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            pageTouches.clear()
            val top = bar.top
            val t = android.os.SystemClock.uptimeMillis()
            // Every event shares one timestamp, and each is recycled right after dispatch.
            listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
                .forEach { (action, y) -> MotionEvent.obtain(t, t, action, 500f, y, 0).also { scroll.dispatchTouchEvent(it) }.recycle() }
            return bar.top - top
        }
        // An upward drag from 1200 to 1000 moves the bar's top up, and the page's last event is
        // CANCEL because the header took the gesture over.
        assertTrue(drag(1200f, 1000f) < 0) // the header collapses under the page
        assertEquals(MotionEvent.ACTION_CANCEL, pageTouches.last())

        TaskRegistry().getTask("InitBridge")!!.run()
        val source = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWVBridgeSource::class.java)) { _, _, _ -> null } as IWVBridgeSource
        DiablobaseWebView.getInstance().getHandler("expandOptionMenu")!!
            .handleAsync(source, "expandOptionMenu", JSONObject().apply { put("expand", true) }, null)
        waitFor("the pinned header") { root.findViewById<View>(R.id.top_layout).visibility == View.INVISIBLE }
        // A downward drag from 1000 to 1200 with the menu open: the page gets the whole gesture,
        // ending with UP.
        drag(1000f, 1200f) // with the menu open the page keeps every drag
        assertEquals(MotionEvent.ACTION_UP, pageTouches.last())
    }

    companion object {
        const val API_LIST = "mtop.com.jym.layout.hsf.goodslist.getGoodsList"
    }
}
