/*
 * Shows a paged list of goods cards mixed with banners and result cards in one RecyclerView, with
 * a drop-down filter menu above it. The page's search state lives in params. It is read from the
 * arguments when the view is created, then changed in place by chip taps, suggested filters and
 * updateSearchOption, and each change ends in viewModel.refresh. The view model's live data then
 * drives the adapter contents, the scroll position and the state text. The view model is kept in
 * the activity's store under a per-fragment scope key, so it outlives the view. This fragment is
 * the callback for goods cards, quick filter options and the result cards.
 */
package com.gallafen.mall.goodslist3.list

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.common.ext.ExtUtils
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.goods.api.IViewholderItemCallback
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.ui.GoodsBigImageItemHolder
import com.gallafen.mall.goodslist3.GoodsListLinkageViewModel
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordData
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordGroup
import com.gallafen.mall.goodslist3.bean.GoodsGameTabBean
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_BANNER
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_EMPTY_LESS_CATEGORY
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_EMPTY_LESS_KEYWORD
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_GAME_TAB
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_GOODS_2
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_GOODS_CHARACTER
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_GOODS_TENCENT
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_HOT_SEARCH_MUTABLE_TIPS
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_HOT_SEARCH_TIPS
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_RECOMMEND_GOODS
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_S3_GOODS_CHARACTER
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.main.BannerClickListener
import com.gallafen.mall.goodslist3.main.GameIndexViewModel
import com.gallafen.mall.goodslist3.main.GoodsListParamConverter
import com.gallafen.mall.goodslist3.main.GoodsStatBuilderProvider
import com.gallafen.mall.goodslist3.menu.GoodsListMenuComponent
import com.gallafen.mall.goodslist3.menu.GoodsListMenuViewModel3
import com.gallafen.mall.goodslist3.menu.view.DropOptionMenu
import com.gallafen.mall.goodslist3.ui.list.GoodsListViewModel3
import com.gallafen.mall.goodslist3.ui.list.HotOptionListener
import com.gallafen.mall.goodslist3.utils.GoodsListViewModelFactory
import com.gallafen.mall.ui.banner.holder.CommonBannerHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.Navigation
import router.JymPageRouter
import java.util.UUID

/**
 * The native goods list of one category of the game index: the goods cards of a search with the
 * page's options, more pages as the list scrolls, the quick filter card, and the short / empty
 * result cards with recommended goods. The game index pushes new search options through
 * [updateSearchOption].
 */
class GoodsListFragment3(
    private val linkageViewModel: GoodsListLinkageViewModel?,
    private val gameIndexViewModel: GameIndexViewModel?
) : BaseBizRootViewFragment(), GoodsStatBuilderProvider, IViewholderItemCallback, HotOptionListener,
    GoodsListCardHolder.CardListener {

    /**
     * Leaves both the linkage and the game index view models null.
     */
    constructor() : this(null, null)

    /**
     * The current search state. Refresh calls pass this same object, so later edits change it in
     * place.
     */
    private var params: GoodsListParams3 = GoodsListParams3()
    private lateinit var viewModel: GoodsListViewModel3
    /** The key of [viewModel] in the activity's store, where the image-mode browser finds it. */
    private var scope = "GoodsListFragment3-" + UUID.randomUUID()
    private var adapter: RecyclerViewAdapter<TypeEntry<*>>? = null

    override fun getContentLayout(): Int = R.layout.fragment_goods_list3

    override fun getBizLogPageName(): String = "goodslist"

    override fun onInitView(view: View) {
        params = GoodsListParamConverter.fromBundle(bundleWrapper)
        // The scope key is written back into the arguments, so a recreated fragment reads the same
        // key and reaches the same view model instead of creating a new UUID.
        arguments?.let { args ->
            scope = args.getString(KEY_SCOPE) ?: scope
            args.putString(KEY_SCOPE, scope)
        }
        // The view model is stored in the activity's ViewModelStore, not the fragment's, keyed by
        // scope, so the loaded list outlives this view.
        viewModel = ViewModelProvider(requireActivity().viewModelStore, GoodsListViewModelFactory()).get(scope, GoodsListViewModel3::class.java)

        val factory = ItemViewHolderFactory<TypeEntry<*>>()
        val card = R.layout.goods_big_image_item
        // Four goods types share the big-image card and holder, and this fragment receives their
        // detail and exposure callbacks.
        for (type in listOf(ITEM_TYPE_GOODS_2, ITEM_TYPE_GOODS_CHARACTER, ITEM_TYPE_GOODS_TENCENT, ITEM_TYPE_S3_GOODS_CHARACTER)) {
            factory.add(type.toInt(), card, GoodsBigImageItemHolder::class.java, this)
        }
        factory.add(ITEM_TYPE_BANNER.toInt(), CommonBannerHolder.getLayoutId(), CommonBannerHolder::class.java, BannerClickListener())
        // Six card types share one layout and GoodsListCardHolder, which picks its content by the
        // item's type; this fragment is its CardListener.
        for (type in listOf(ITEM_TYPE_HOT_SEARCH_TIPS, ITEM_TYPE_HOT_SEARCH_MUTABLE_TIPS, ITEM_TYPE_EMPTY_LESS_KEYWORD,
            ITEM_TYPE_EMPTY_LESS_CATEGORY, ITEM_TYPE_GAME_TAB, ITEM_TYPE_RECOMMEND_GOODS)) {
            factory.add(type.toInt(), R.layout.goods_list_card, GoodsListCardHolder::class.java, this)
        }
        val adapter = RecyclerViewAdapter(requireContext(), factory)
        this.adapter = adapter
        val recycler = view.findViewById<RecyclerView>(R.id.goods_list_recycler)
        val layoutManager = LinearLayoutManager(requireContext())
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Example: with 20 items, any last visible position of 17 or more (20 - PRELOAD_LAST)
            // asks for the next page. This runs on each scroll event past that point.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads the next page when the last 3 items come into view.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - PRELOAD_LAST) {
                    viewModel.loadNextGoodsPage()
                }
            }
        })
        // Tapping the state text retries with the current params, except after a successful load,
        // where the text only reports an empty list.
        view.findViewById<TextView>(R.id.goods_list_state).setOnClickListener {
            if (viewModel.pageLiveData.value is ResponseResult.Success) return@setOnClickListener
            viewModel.refresh(params)
        }

        // A null list clears the adapter, and items whose toTypeEntry gives null are left out.
        viewModel.goodsListLiveData.observe(viewLifecycleOwner) { list ->
            adapter.setAll(list.orEmpty().mapNotNull { it.toTypeEntry() })
        }
        viewModel.scrollPosLive().observe(viewLifecycleOwner) { recycler.scrollToPosition(it) }
        viewModel.pageLiveData.observe(viewLifecycleOwner) { showState(it) }
        viewModel.refresh(params)

        // The drop-down menu over the list (system, server, sort, price, filter): its choices reload the list.
        val menuViewModel = GoodsListMenuViewModel3(params, this, gameIndexViewModel)
        val dropMenu = DropOptionMenu(requireContext())
        view.findViewById<FrameLayout>(R.id.goods_list_menu_container).addView(dropMenu)
        GoodsListMenuComponent(requireContext(), view.findViewById(R.id.goods_list_menu_layer), dropMenu, viewLifecycleOwner,
            menuViewModel, gameIndexViewModel, bundleWrapper.getBoolean("useSimpleClientStyle"))
        menuViewModel.goodsListParams.observe(viewLifecycleOwner) { viewModel.refresh(it) }
        menuViewModel.initLoading()
    }

    /**
     * The state text shows only while the adapter is empty: Loading shows the loading text,
     * Success shows the empty text, and any other result, including null, shows the failed text.
     * With items present it is hidden.
     */
    private fun showState(result: ResponseResult<*>?) {
        // Does nothing once the fragment has no view.
        val state = view?.findViewById<TextView>(R.id.goods_list_state) ?: return
        val empty = (adapter?.itemCount ?: 0) == 0
        val text = when {
            result is ResponseResult.Loading -> if (empty) getString(R.string.goods_list_loading) else null
            result is ResponseResult.Success -> if (empty) getString(R.string.goods_list_empty) else null
            empty -> getString(R.string.goods_list_load_failed)
            else -> null
        }
        state.text = text
        state.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /**
     * New search options from the game index: a changed keyword, platform or extra conditions
     * reloads the list. [fromQuickFilter] also takes the filters (conditions, price, server, sort);
     * [fromSwitchTab] tells that the page was just switched to.
     */
    fun updateSearchOption(optionParams: GoodsListParams3, fromQuickFilter: Boolean, fromSwitchTab: Boolean) {
        // queryMap is compared by map equality, so a new map with the same entries does not count
        // as a change.
        var changed = optionParams.keyword != params.keyword ||
                optionParams.platformId != params.platformId ||
                optionParams.queryMap != params.queryMap
        if (changed) {
            // Switching to the page with a keyword sets fromSlip and clears traceId before the
            // reload.
            if (fromSwitchTab && !optionParams.keyword.isNullOrEmpty()) {
                params.fromSlip = true
                params.traceId = null
            }
            params.platformId = optionParams.platformId
            params.queryMap = optionParams.queryMap
            params.keywordType = optionParams.keywordType
            // selectedKeywords takes precedence; otherwise the single keyword becomes a one-item
            // list, and with neither, null is passed.
            params.setKeyWords(optionParams.selectedKeywords ?: optionParams.keyword?.let { arrayListOf(it) })
        }
        // Quick filter options replace the filter fields wholesale and always count as a change,
        // even when they equal the current ones.
        if (fromQuickFilter) {
            params.searchCondition = optionParams.searchCondition
            params.priceCondition = optionParams.priceCondition
            params.clientId = optionParams.clientId
            params.areaId = optionParams.areaId
            params.serverId = optionParams.serverId
            params.serverIds = optionParams.serverIds
            params.serverName = optionParams.serverName
            params.sortId = optionParams.sortId
            changed = true
        }
        // Before onInitView has created viewModel, only params are updated and no load starts.
        if (changed && this::viewModel.isInitialized) {
            viewModel.refresh(params)
        }
    }

    override fun generateGoodsStatBuilder(isShow: Boolean, block: String, position: String?): StatTracker? {
        // A null position is reported as "0".
        val spm = generateCurrentSpm(block, position ?: "0")
        return (if (isShow) StatTracker.instance().show(spm, this) else StatTracker.instance().click(spm, this))
            .put("game_id", params.gameId)
            .put("category_id", params.categoryId)
            .put("keyword", params.keyword)
    }

    // ---- goods cards ----

    override fun gotoGoodsDetail(goods: GoodsListBean?, position: Int) {
        goods ?: return
        // hasVisit is set on the bean and the whole list is redrawn, so the card shows as visited.
        goods.hasVisit = true
        adapter?.notifyDataSetChanged()
        // Stat positions are 1-based, while the spm built below uses the 0-based position.
        generateGoodsStatBuilder(false, "card", (position + 1).toString())?.apply {
            put("item_id", goods.goodsId)
            putAll(goods.statArgs)
            commit()
        }
        // A big-image category opens the image-mode browser at the tapped goods, over this list's goods.
        if (bundleWrapper.getBoolean("useBigImageCard")) {
            // Passing scope lets the browser find the same view model in the activity's store;
            // itemPosition is where the browser starts.
            JymPageRouter.GOODS_COVER_BROWSE_PIC_LIST_PAGE.jumpTo(Bundle().apply {
                putString("SCOPE_VIEW_MODEL", scope)
                putString("PRE_FRAGMENT_NAME", "GoodsListFragment3")
                putInt("itemPosition", position)
                putString("spm", generateCurrentSpm("list", position.toString()))
            })
            return
        }
        // detailUrlSeo is used when present. With neither URL nothing opens, although the click
        // has already been reported.
        val url = if (goods.detailUrlSeo.isNullOrEmpty()) goods.detailUrl else goods.detailUrlSeo
        url ?: return
        Navigation.jumpTo(
            ExtUtils.appendParams(url, mapOf("recid" to goods.slotId, "spm" to generateCurrentSpm("list", position.toString())), true),
            null
        )
    }

    override fun exposure(goods: GoodsListBean?, position: Int) {
        goods ?: return
        generateGoodsStatBuilder(true, "card", (position + 1).toString())?.apply {
            put("item_id", goods.goodsId)
            putAll(goods.statArgs)
            commit()
        }
    }

    // ---- quick filter and result cards ----

    /** A quick filter chip: toggles its activity, low-quality or category condition and reloads. */
    override fun onOptionClick(data: GoodsHotOptionBean?, position: Int) {
        data ?: return
        val key = data.conditionId
        when {
            // For an option with conditionOptions, activityCondition is replaced by a single entry
            // for it, or cleared when that key is already set, so only one activity condition is
            // active at a time. activityfilter follows the same choice.
            !data.conditionOptions.isNullOrEmpty() && key != null -> {
                params.activityCondition = if (params.activityCondition?.containsKey(key) == true) null
                else mutableMapOf(key to SearchConditionDTO().apply {
                    conditionList = listOf(data.conditionOptions)
                    groupName = data.displayName ?: data.name
                })
                params.activityfilter = if (params.activityCondition == null) null else data.displayName ?: data.name
            }
            // An option without conditionId or valueId toggles isSingleFactor, with null read as
            // true: the first tap sets it to false and the next tap to true.
            key == null || data.valueId == null -> params.isSingleFactor = !(params.isSingleFactor ?: true)
            else -> toggleCondition(key, data.valueId, data.displayName ?: data.name)
        }
        generateGoodsStatBuilder(false, "filter", (position + 1).toString())?.put("item_name", data.displayName ?: data.name)?.commit()
        viewModel.refresh(params)
    }

    /**
     * A tap on an option's detail acts the same as a tap on the option.
     */
    override fun onOptionDetailClick(data: GoodsHotOptionBean?, position: Int) {
        onOptionClick(data, position)
    }

    private fun toggleCondition(groupKey: String, valueId: String, name: String?) {
        // Works on a copy of searchCondition and stores the copy back. Example: if group a holds
        // [x], toggling x removes it, leaves no values and drops group a, while toggling y gives
        // [x, y]. A new group takes name as its groupName and selectType 2; an existing group
        // keeps its own.
        val map = LinkedHashMap(params.searchCondition ?: emptyMap())
        val values = ArrayList(map[groupKey]?.conditionList.orEmpty())
        if (!values.remove(valueId)) values.add(valueId)
        if (values.isEmpty()) {
            map.remove(groupKey)
        } else {
            map[groupKey] = SearchConditionDTO().apply {
                conditionList = values
                groupName = map[groupKey]?.groupName ?: name
                selectType = map[groupKey]?.selectType ?: 2
            }
        }
        params.searchCondition = map
    }

    /** A suggested filter of a short or empty result: applies it and reloads. */
    override fun onKeywordOption(data: EmptyLessKeywordData) {
        // Options without a group key or a value id are ignored.
        if (data.groupKey.isEmpty() || data.valueId.isEmpty()) return
        toggleCondition(data.groupKey, data.valueId, data.name)
        viewModel.refresh(params)
    }

    override fun onGameTab(data: GoodsGameTabBean) {
        // A tab without a gameId does nothing.
        data.gameId?.let { viewModel.selectRecommendGame(it) }
    }

    override fun onLink(url: String?) {
        if (!url.isNullOrEmpty()) Navigation.jumpTo(url, null)
    }

    override fun hotOptionListener(): HotOptionListener = this

    companion object {
        /**
         * Number of items from the end of the list at which the next page is requested.
         */
        private const val PRELOAD_LAST = 3
        /**
         * Argument key that holds the view model scope across recreation.
         */
        private const val KEY_SCOPE = "goodsListViewModelScope"
    }
}
