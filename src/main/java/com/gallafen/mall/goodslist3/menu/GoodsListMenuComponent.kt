/*
 * Builds the drop-down filter bar above a goods list: tab labels on DropOptionMenu, plus a dimming
 * mask and a sub-menu container stacked into menuContainerView. Each tab other than the filter tab
 * opens one panel inside that container. A panel selection rewrites its tab label, pushes the
 * choice into GoodsListMenuViewModel3 (or GameIndexViewModel for platforms) and closes the menu.
 * The filter tab instead closes the menu and opens a separate fragment whose result is fed back to
 * the view model. selectedIndex is the shared open/closed state, and showTab relies on panels
 * being added in the same order as the tab labels.
 */
package com.gallafen.mall.goodslist3.menu

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import anim.MenuAnims
import com.gallafen.common.ext.NumberExt
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordData
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.bean.TanhaoPlatformCategoryCardCompDTO
import com.gallafen.mall.goodslist3.main.GameIndexViewModel
import com.gallafen.mall.goodslist3.main.GoodsListParamConverter
import com.gallafen.mall.goodslist3.menu.bean.DropOption
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerSelectInfo
import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean
import com.gallafen.mall.goodslist3.menu.view.DropOptionMenu
import com.gallafen.mall.goodslist3.menu.view.TabClickListener
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsListMenuSimpleViewHolder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.library.base.util.DisplayUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import logging.AppLogger

/**
 * Every view and observer is created in init, so the container, menu bar and lifecycle owner must
 * be usable as soon as the object is constructed.
 */
class GoodsListMenuComponent(
    private val context: Context,
    private val menuContainerView: FrameLayout,
    private val dropOptionMenu: DropOptionMenu,
    private val owner: LifecycleOwner,
    private val viewModel: GoodsListMenuViewModel3,
    private val gameIndexViewModel: GameIndexViewModel?,
    private val useSimpleClientStyle: Boolean) {

    /**
     * Holds one child panel per non-filter tab, and its child index equals the tab index; its
     * height is fixed in initMenu.
     */
    private var subMenuContainer: FrameLayout? = null
    private var maskView: View? = null
    /**
     * Set only when the price tab exists, so price-related calls below do nothing on the platform
     * layout.
     */
    private var priceOptionView : MenuPriceOptionView? = null
    /**
     * Set only when the simple client style is off; otherwise simpleServerView takes its place.
     */
    private var serverView : MenuServerView? = null
    private var simpleServerView : MenuServerSimpleView<GoodsServerBean>? = null
    private var platformView : MenuServerSimpleView<TanhaoPlatformCategoryCardCompDTO>? = null // 系统列表

    /**
     * Packed ARGB colour int used as the mask background.
     */
    private val maskColor = -1290857702
    /**
     * Fraction of the screen height given to the sub-menu container; for example, 2000 px × 0.6
     * gives 1200 px.
     */
    private val heightRatio = 0.6f
    /**
     * Tab index of the open panel, or -1 while the menu is closed.
     */
    private var selectedIndex = -1

    /**
     * The mask is added before the sub-menu container, so the FrameLayout draws the panels on top
     * of the mask.
     */
    init {
        initMaskView()
        initMenu()
    }

    private fun initServerMenu() {
        val serverView = MenuServerView(context, viewModel, owner, object : MenuClickListener<GoodsServerSelectInfo> {
            // isDefault calls only sync the tab label and return early, so the initial state
            // neither reaches the view model nor closes the menu.
            override fun onOptionSelected(dropOption: GoodsServerSelectInfo?, isDefault: Boolean, needStat: Boolean) {
                AppLogger.log("GoodsListMenuComponent MenuServerView onClick == " + isDefault)
                val tabName = dropOption?.tabText ?: "全部服务器"
                dropOptionMenu.setTabText(DropOption("服务器", tabName))
                if (isDefault) return
                viewModel.updateServerInfo(dropOption)
                closeMenu()
            }
        })
        // Unlike the other panels, this one fills the container's whole fixed height.
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        serverView.layoutParams = params
        subMenuContainer?.addView(serverView)
        this.serverView = serverView
    }

    private fun initSortMenu() {
        val sortView = MenuSortView(context, viewModel, owner, object : MenuClickListener<GoodsSortBean> {
            override fun onOptionSelected(dropOption: GoodsSortBean?, isDefault: Boolean, needStat: Boolean) {
                val tabName = dropOption?.name ?: "综合排序"
                dropOptionMenu.setTabText(DropOption("排序", tabName))
                if (isDefault) return
                viewModel.updateSort(dropOption?.id, dropOption?.name)
                closeMenu()
            }
        })
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        sortView.layoutParams = params
        subMenuContainer?.addView(sortView)
    }

    private fun initPriceMenu() {
        val priceView = MenuPriceOptionView(context, viewModel, owner, object : MenuClickListener<Map<String, SearchConditionDTO?>> {
            override fun onOptionSelected(dropOption: Map<String, SearchConditionDTO?>?, isDefault: Boolean, needStat: Boolean) {
                // Every entry with a non-empty statConditionList overwrites selectName, so the
                // last such entry in map order decides the label.
                var selectName = "价格"
                dropOption?.entries?.forEach {
                    val selectItem = it.value?.statConditionList
                    if (!selectItem.isNullOrEmpty()) {
                        val name = it.value?.statConditionList?.get(0)
                        // A value containing "-" is shown as a range as is; a single value such as
                        // "500" gets the suffix literal appended; an empty value keeps the
                        // previous label.
                        selectName = if (name?.contains("-") == true) {
                            name
                        } else if (!TextUtils.isEmpty(name)) {
                            name + "以上"
                        } else {
                            selectName
                        }
                    }
                }
                // The third argument counts entries with a non-empty condition list; for example,
                // two filled entries out of three give 2.
                dropOptionMenu.setTabText(DropOption("价格", selectName, dropOption?.count { !it.value?.statConditionList.isNullOrEmpty() } ?: 0))
                if (isDefault) return
                // Null values are dropped so the view model gets a map of non-null conditions; a
                // null dropOption passes null through.
                viewModel.updatePrice(dropOption?.entries?.filter { it.value != null }?.associateTo(mutableMapOf()) { it.key to it.value!! })
                closeMenu()
            }
        })
        this.priceOptionView = priceView
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        priceView.layoutParams = params
        subMenuContainer?.addView(priceView)
    }

    private fun initSimpleServerMenu() {
        val serverView = MenuServerSimpleView<GoodsServerBean>(context, object : GoodsListMenuSimpleViewHolder.SimpleItemListener {
            override fun onItemClick(position: Int, data: List<Any>) {
                if (data != null) {
                    val bean = data[position]
                    if (bean is GoodsServerBean) {
                        // Tapping the already selected row does nothing; otherwise the selection
                        // flags are rewritten so only the tapped row stays selected.
                        if (!bean.isSelected) {
                            for (i in 0 until data.size) {
                                (data[i] as? GoodsServerBean)?.isSelected = position == i
                            }
                            val platformName = bean.name
                            dropOptionMenu.setTabText(DropOption("服务器", platformName ?: "全部服务器"))
                            // The bean name fills both name fields, its value is passed as the
                            // server id, and the remaining fields stay null.
                            viewModel.updateServerInfo(GoodsServerSelectInfo(
                                    bean.name,
                                    bean.name,
                                    null,
                                    null,
                                    bean.value,
                                    null
                            ))
                            closeMenu()
                        }
                    }
                }
            }
        })
        val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        serverView.layoutParams = params
        subMenuContainer?.addView(serverView)
        simpleServerView = serverView

        viewModel.serverClientLiveData.observe(owner, Observer {
            var localBeans = it?.list ?: ArrayList()
            // A serverId of 0 means nothing is chosen, so existing flags are left untouched in
            // that case.
            if (viewModel.mOptionParams.serverId != 0L) {
                localBeans.forEach { bean ->
                    bean.isSelected = bean.value == viewModel.mOptionParams.serverId
                }
            }
            if (it?.hideDefaultOption != true) {
                val notShowTab = viewModel.mOptionParams.serverId == 0L
                // The synthetic "all" row uses value -1 and is selected only when serverId is 0,
                // so it becomes the selected row in that case.
                localBeans.add(0, GoodsServerBean("全部客户端", -1L, notShowTab))
            }

            // The label follows the selected row; if several rows are flagged, the last one wins.
            localBeans.forEach { bean ->
                if (bean.isSelected) {
                    val platformName = bean.name
                    dropOptionMenu.setTabText(DropOption("服务器", platformName ?: "全部服务器"))
                }
            }

            serverView.appendData(localBeans)
        })
    }

    private fun initPlatformMenu() {
        val platformView = MenuServerSimpleView<TanhaoPlatformCategoryCardCompDTO>(context, object : GoodsListMenuSimpleViewHolder.SimpleItemListener {
            override fun onItemClick(position: Int, data: List<Any>) {
                if (data != null) {
                    val bean = data[position]
                    if (bean is TanhaoPlatformCategoryCardCompDTO) {
                        // isSelected is nullable here, so both null and false count as unselected.
                        if (bean.isSelected != true) {
                            for (i in 0 until data.size) {
                                (data[i] as? TanhaoPlatformCategoryCardCompDTO)?.isSelected = position == i
                            }
                            dropOptionMenu.setTabText(DropOption("系统", bean.platformName ?: "系统"))
                            // With no GameIndexViewModel the label still changes and the menu
                            // closes, but no switch happens.
                            gameIndexViewModel?.switchPlatform(bean)
                            closeMenu()
                        }
                    }
                }
            }
        })
        val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        platformView.layoutParams = params
        subMenuContainer?.addView(platformView)
        this.platformView = platformView

        // Preselection reads the game's current value once at init and does not observe later
        // changes.
        val platformList = gameIndexViewModel?.selectedGame?.value?.platformCategoryCardCompDTOList

        if (platformList != null) {
            // A positive platformId selects the matching entry; if none matches, nothing is
            // preselected and the label keeps its initial text. With no id, the first entry is
            // selected.
            if (viewModel.mOptionParams.platformId > 0) {
                platformList.firstOrNull {
                    it.platformId == viewModel.mOptionParams.platformId
                }?.let {
                    it.isSelected = true
                    dropOptionMenu.setTabText(DropOption("系统", it.platformName ?: "系统"))
                }
            } else {
                platformList.first().let {
                    it.isSelected = true
                    dropOptionMenu.setTabText(DropOption("系统", it.platformName ?: "系统"))
                }
            }

            platformView.appendData(platformList)
        }
    }

    /**
     * The mask covers the whole container, starts GONE and only becomes visible while a panel is
     * open; tapping it closes the menu.
     */
    private fun initMaskView() {
        val maskView = View(context)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        maskView.layoutParams = params
        this.maskView = maskView
        maskView.setBackgroundColor(maskColor)
        maskView.setOnClickListener(::onMaskClick)
        menuContainerView.addView(maskView)
        maskView.visibility = View.GONE
    }

    private fun initMenu() {
        // More than one platform selects the layout with the system tab and no price tab; for
        // example, 2 platforms give system, server, sort and filter, while 1 or 0 give server,
        // sort, price and filter.
        val platformCount = gameIndexViewModel?.selectedGame?.value?.platformCategoryCardCompDTOList?.size ?: 0

        val list = if (platformCount > 1) arrayListOf("系统", "服务器", "排序", "筛选") else arrayListOf("服务器", "排序", "价格", "筛选")

        dropOptionMenu.setOptions(list, object : TabClickListener() {
            override fun onClick(index: Int) {
                // The tab name is reported for statistics before the click is handled.
                viewModel.statFilterMenu(list[index])
                // The filter tab has no panel in subMenuContainer, so it must never reach showTab,
                // whose child indices would not line up.
                if (list[index] == "筛选") {
                    closeMenu()
                    // The current option params plus the serialized optionList go to the filter
                    // fragment, and its "optionMap" result string is parsed back into conditions.
                    val bundle = GoodsListParamConverter.toBundle(viewModel.mOptionParams)
                    val serializedList = JsonUtils.toJsonString(viewModel.optionList)
                    bundle.putString("optionList",serializedList)
                    Navigation.jumpTo(
                        Navigation.Action.parse("com.gallafen.mall.goodslist3.menu.GoodsOptionFragment", bundle)
                            .setResultListener(object : IResultListener() {
                                override fun onResult(result: Bundle?) {
                                    // A null result leaves the current conditions untouched.
                                    if (result != null) {
                                        val optionMap = GoodsListParamConverter.parseConditionMap(result.getString("optionMap"))
                                        viewModel.setDropOptionMenu(optionMap, false, true)
                                    }
                                }
                            })
                    )
                } else {
                    showTab(index)
                }
            }
        })
        // Drop a sub-menu container left over from an earlier init
        if (menuContainerView.getChildAt(2) != null) {
            menuContainerView.removeViewAt(2)
        }
        // The container height is fixed from the screen height at init, not from its content.
        val subMenuContainer = FrameLayout(context)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            (DisplayUtils.getScreenHeight() * heightRatio).toInt()
        )
        subMenuContainer.layoutParams = params
        this.subMenuContainer = subMenuContainer

        subMenuContainer.visibility = View.GONE
        menuContainerView.addView(subMenuContainer)

        // Panels are added in tab order (system, server, sort, then price), so child index i
        // matches tab index i for either layout.
        if (list.contains("系统")) {
            initPlatformMenu()
        }
        if (useSimpleClientStyle) {
            initSimpleServerMenu()
        } else {
            initServerMenu()
        }
        initSortMenu()
        if (list.contains("价格")) {
            initPriceMenu()
        }
        observeOptionTab()
    }

    private fun showTab(index: Int) {
        // Tapping the tab that is already open toggles the menu closed.
        if (selectedIndex == index) {
            closeMenu()
        } else {
            // Only the first opening from the closed state sends the open notification and plays
            // the container and mask enter animations; switching between tabs just swaps the
            // visible child.
            if (selectedIndex == -1) {
                AppLogger.log("GameIndexTag: === showMenu")

                val envi = GundamEnvironmentHolder.getInstance().getEnvironment()
                val bundle = Bundle()
                bundle.putBoolean("action_key_menu_status", true)
                envi.sendNotification("action_game_index_option_changed", bundle)
                subMenuContainer?.visibility = View.VISIBLE
                subMenuContainer?.animation = AnimationUtils.loadAnimation(context, MenuAnims.subMenuIn)
                maskView?.visibility = View.VISIBLE
                maskView?.animation = AnimationUtils.loadAnimation(context, MenuAnims.maskIn)
            }
            subMenuContainer?.let {
                for (i in 0 until it.childCount) {
                    val child = it.getChildAt(i)
                    // Only the child at the tapped index stays visible; the full server panel also
                    // reloads its clients each time it is shown.
                    child.visibility = if (index == i) View.VISIBLE else View.GONE
                    if (index == i) {
                        val targetView = it.getChildAt(i)
                        if (targetView is MenuServerView) {
                            targetView.refreshClients()
                        }
                    }
                }
            }
            selectedIndex = index
        }
    }

    /**
     * Returns true only when a panel was open and has now been hidden, so a caller can tell
     * whether anything was closed.
     */
    fun closeMenu(hideKeyboard: Boolean = true): Boolean {
        // The closed notification is sent only when the mask was showing, pairing with the open
        // notification in showTab.
        if (maskView?.visibility == View.VISIBLE) {
            AppLogger.log("GameIndexTag: === closeMenu")

            val envi = GundamEnvironmentHolder.getInstance().getEnvironment()
            val bundle = Bundle()
            bundle.putBoolean("action_key_menu_status", false)
            envi.sendNotification("action_game_index_option_changed", bundle)
        }
        // The tab highlight is cleared even when no panel was open.
        dropOptionMenu.clearSelection()
        if (selectedIndex >= 0) {
            subMenuContainer?.visibility = View.GONE
            maskView?.visibility = View.GONE
            selectedIndex = -1
            if (hideKeyboard) {
                // The context is cast to Activity, so a non-Activity context passes null here.
                DisplayUtils.hideKeyboard(context as? Activity)
            }
            return true
        }

        return false
    }

    private fun onMaskClick(view: View) {
        closeMenu()
    }

    /**
     * Type 2 confirms the price panel's current selection; without a price panel it falls through
     * to the generic update at the end.
     */
    fun applyEmptyLessKeyword(data: EmptyLessKeywordData) {
        val type = data.type
        if (type == 2) {
            priceOptionView?.let {
                it.confirmSelection()
                return
            }
        }
        // Type 4 parses valueId as a client id and parentId as the parent, then returns whether or
        // not the full server panel exists.
        if (type == 4) {
            serverView?.let { serverView ->
                val clients = listOf(NumberExt.safeLong(data.valueId.toLongOrNull()))
                serverView.setSelectedClients(NumberExt.safeLong(data.parentId), clients)
            }
            return
        }
        // Every other type is applied to the view model by group key and value id.
        viewModel.externalUpdateOptionAndRefreshSelectType(data.groupKey, data.valueId)
    }

    /**
     * Resets the drop-down conditions first, then confirms the price panel, then applies all type
     * 4 entries together.
     */
    fun applyEmptyLessKeywordList(list: List<EmptyLessKeywordData>) {
        viewModel.setDropOptionMenu(null, false, true)
        priceOptionView?.let {
            it.confirmSelection()
        }
        val clientDataList = list.filter { it.type == 4 }
        if (clientDataList.isNotEmpty()) {
            serverView?.let { serverView ->
                val selectedClientIds = clientDataList.map { NumberExt.safeLong(it.valueId.toLongOrNull()) }
                serverView.setSelectedClients(NumberExt.safeLong(clientDataList.firstOrNull()?.parentId),selectedClientIds)
            }
        }
    }

    private fun observeOptionTab() {
        // Tab labels pushed by the view model are applied as they arrive, alongside the labels set
        // directly by the panel listeners.
        viewModel.optionTab.observe(owner) {
            dropOptionMenu.setTabText(it)
        }
    }
}
