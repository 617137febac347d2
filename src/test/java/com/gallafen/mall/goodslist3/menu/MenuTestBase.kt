/*
 * Builds the menu as the list page does, afresh for each test. It creates a local gateway with
 * answers set, a host activity, and params for game 7 / category 11. It then adds the menu view
 * model and the component over a DropOptionMenu placed above a FrameLayout container. startMenu
 * returns only after the sort, price and filter answers are taken in. stopServer closes the
 * gateway, which restores the gateway property.
 */
package com.gallafen.mall.goodslist3.menu

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.common.stat.PageStatProvider
import com.gallafen.mall.goodslist3.MtopTestServer
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.view.DropOptionMenu
import com.gallafen.mall.goodslist3.menu.view.ItemMenuTabView
import com.gallafen.mall.goodslist3.waitUntil
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric

/**
 * A goods list's drop-down menu as the list page builds it: params of game 7 / category 11, the
 * menu view model, and the component over a DropOptionMenu in the host activity; the menu's mtop
 * APIs answered by a local gateway.
 */
abstract class MenuTestBase {
    lateinit var server: MtopTestServer
    lateinit var activity: BaseActivity
    lateinit var params: GoodsListParams3
    lateinit var viewModel: GoodsListMenuViewModel3
    lateinit var dropMenu: DropOptionMenu
    lateinit var container: FrameLayout
    lateinit var component: GoodsListMenuComponent

    @Before
    fun startMenu() {
        // The gateway is made and answered before any view model or component exists. Constructing
        // MtopTestServer points the gateway property at it, and the first menu requests go out
        // during this setup.
        server = MtopTestServer()
        // Subclasses may override this. An answer given after calling super replaces the base
        // answer for the same API.
        answerMenuApis()
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // Game 7 and category 11 are the values MenuServerTest expects in server requests and Room
        // keys.
        params = GoodsListParams3().apply { gameId = 7; categoryId = 11 }
        val page = object : PageStatProvider {
            override fun getBizLogPageName() = "goods_listpage"
        }
        viewModel = GoodsListMenuViewModel3(params, page, null)
        // The drop menu sits above the container in a vertical LinearLayout. Tests reach the tabs
        // through dropMenu and the open panels through container.
        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        dropMenu = DropOptionMenu(activity)
        container = FrameLayout(activity)
        root.addView(dropMenu)
        root.addView(container)
        activity.setContentView(root)
        component = GoodsListMenuComponent(activity, container, dropMenu, activity, viewModel, null, false)
        // Sends the menu's first requests. The wait below holds until their answers have landed in
        // the view model.
        viewModel.initLoading()
        // the answers taken in, not just the requests sent: "筛选" hands on the options loaded by then
        waitUntil("menu data") {
            viewModel.sortLiveData.value != null && viewModel.priceOptionLiveData.value != null && viewModel.filterParams.value != null
        }
    }

    @After
    fun stopServer() {
        server.close()
    }

    /**
     * Base answers for every menu API the tests touch; an API left out gets
     * FAIL_SYS_API_NOT_FOUNDED from MtopTestServer. CLIENTS gives two clients, SERVERS gives two
     * areas with three servers, SORT gives two orders, PRICE gives one group with two presets, and
     * OPTIONS gives none.
     */
    open fun answerMenuApis() {
        server.answerJson(CLIENTS, """{"list":[{"name":"官服","value":101},{"name":"B服","value":102}],"multiChoiceSupported":false}""")
        server.answerJson(SERVERS, """[{"name":"华东区","value":1,"children":[{"name":"一区","value":11},{"name":"二区","value":12}]},
            {"name":"华南区","value":2,"children":[{"name":"三区","value":21}]}]""")
        server.answerJson(SERVERS_BY_CONDITION, """[{"name":"","value":0,"children":[{"name":"一区","value":11},{"name":"三区","value":21}]}]""")
        server.answerJson(SORT, """[{"id":0,"name":"综合排序"},{"id":5,"name":"价格最低"}]""")
        server.answerJson(PRICE, """{"groupKey":"price","groupName":"价格","displayType":"1","selectType":1,
            "searchConditionRespDTOList":[{"valueId":"p1","name":"100-200","conditionOptions":"100,200"},{"valueId":"p2","name":"500以上","conditionOptions":"500"}]}""")
        server.answerJson(OPTIONS, "[]")
    }

    /**
     * Row 0 of the drop menu holds the tab views. A tab is matched by a tag equal to its title's
     * index, so "价格" is tag 2. An unknown title gives index -1, and first() throws.
     */
    fun tab(title: String): ItemMenuTabView {
        val row = dropMenu.getChildAt(0) as LinearLayout
        return (0 until row.childCount).map { row.getChildAt(it) as ItemMenuTabView }
            .first { it.tag == listOf("服务器", "排序", "价格", "筛选").indexOf(title) }
    }

    /**
     * Reads the text of the tab's title view.
     */
    fun tabText(title: String): String = tab(title).findViewById<TextView>(res.ViewIds.menuTitle).text.toString()

    /**
     * API names as the menu sends them. Tests answer calls and look them up by these names, so a
     * name that differs leaves the call unanswered.
     */
    companion object {
        const val CLIENTS = "mtop.jym.jymgoods.goods.list.getClientList"
        const val SERVERS = "mtop.jym.appserver.category.filter.server.get"
        const val SERVERS_BY_CONDITION = "mtop.jym.appserver.category.filter.server.getByCondition"
        const val SORT = "mtop.jym.jymgoods.goods.list.getSearchSort"
        const val PRICE = "mtop.jym.jymgoods.goods.list.getPriceCondition"
        const val OPTIONS = "mtop.jym.jymgoods.goods.list.getSearchCondition"
        const val ESTIMATE = "mtop.com.jym.layout.hsf.condition.estimateGoodsCount"
    }
}
