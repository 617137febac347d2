/*
 * Hosts a game goods page: a collapsing header with game info and an announcement banner, a
 * category tab strip, and a ViewPager2 whose pages are either native goods lists or
 * browser-container pages, chosen per category. GameIndexViewModel holds the option params and the
 * selection state. This fragment observes its LiveData to rebuild the pager when the platform
 * changes, to switch pages when the category changes, and to push new search options into the
 * current page. An AppBarLayout offset listener moves the search component between the header and
 * the toolbar as the header collapses. Notifications can lock the header collapsed or switch the
 * game, and search results come back through a result listener.
 */
package com.gallafen.mall.goodslist3.main

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.common.adapter.gundamx.BaseBizFragment
import com.gallafen.common.bean.TrackHelper
import com.gallafen.common.ext.ExtUtils
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.stat.StatTracker
import com.gallafen.container.IBrowserContainer
import com.gallafen.mall.goodslist3.GoodsListLinkageViewModel
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.gallafen.mall.goodslist3.bean.SearchWord
import com.gallafen.mall.goodslist3.bean.TanhaoGameCardCompDTO
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.search.GameIndexSearchComponent
import com.gallafen.mall.goodslist3.search.IGoodsListSearchCallback
import com.gallafen.mall.goodslist3.ui.list.TabViewHolder
import com.gallafen.mall.goodslist3.view.GoodsListLoadingView
import com.gallafen.mall.goodslist3.view.GoodsRecyclerTabLayout
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.ui.banner.LoopBannerView
import com.gallafen.mall.ui.banner.holder.CommonBannerHolder
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.componnent.gundamx.core.Notification
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import com.r2.diablo.arch.library.base.util.BundleArgUtil
import com.r2.diablo.arch.library.base.util.ViewUtils
import environment.AppContext
import logging.AppLogger
import router.GoodsListRouter
import router.BasePageRouter
import recycler.RecyclerViewHelper
import router.RouterPages
import ui.KeyboardUtils

@RegisterNotifications(
    value = [
        "action_game_index_option_changed",
        "action_game_index_option_changed_web",
        "action_switch_game",
    ]
)
class GameIndexFragment : BaseDataFragment(), ActivityStatusManager.AppStatusListener,
    GoodsStatBuilderProvider {

    /**
     * The custom factory passes isGameIndex() to the constructor. The factory runs on the first
     * access of mViewModel, which is the initBundle call in onCreate, so the flag reflects whether
     * a parent fragment exists at that moment.
     */
    private val mViewModel: GameIndexViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return GameIndexViewModel(isGameIndex()) as T
            }
        }
    }
    /**
     * Stays null until initTabs binds it. Every use goes through ?. so that calls made earlier are
     * skipped.
     */
    private var tlGameCategory: GoodsRecyclerTabLayout<GoodsCategoryBean>? = null
    /**
     * Resolved once, when the fragment is constructed. It records the game chosen on the game
     * index and is read back by selectedGame.
     */
    private val mOnBoardService: IOnBoardService = ServiceLocator.getService(IOnBoardService::class.java)
    private var mLoopBannerView: LoopBannerView<CommonBannerInfo>? = null
    private var close = false

    /**
     * Built lazily because requireContext() needs an attached fragment. The type resolver always
     * returns 0, so every banner item uses CommonBannerHolder with a BannerClickListener.
     */
    private val mBannerAdapter: RecyclerViewAdapter<CommonBannerInfo> by lazy {
        val factory = ItemViewHolderFactory<CommonBannerInfo> { _, _ -> 0 }
        factory.add(
            0,
            CommonBannerHolder.getLayoutId(),
            CommonBannerHolder::class.java,
            BannerClickListener()
        )
        RecyclerViewAdapter(requireContext(), factory)
    }

    /**
     * Shared with each GoodsListFragment3 created in updateCategoryList. Its searchWord feeds the
     * search component.
     */
    private val linkageViewModel: GoodsListLinkageViewModel by viewModels()

    /**
     * verticalOffset is 0 when the header is fully expanded and grows more negative as it
     * collapses, so -verticalOffset is the distance collapsed so far. ViewPager swiping is allowed
     * only at offset 0.
     */
    private val onOffsetChangedListener =
        OnOffsetChangedListener { appBarLayout, verticalOffset ->
            // 非顶部时禁止ViewPager滑动
            requireView().findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled =
                verticalOffset == 0

            AppLogger.debug("GameIndexTag GameIndexFragment onOffsetChanged verticalOffset: $verticalOffset appBarLayout.totalScrollRange = ${appBarLayout.totalScrollRange} ")
            // The 224 threshold is compared with raw pixel values. When the whole scroll range is
            // at most 224, the motion layout switches all at once. For example, with a range of
            // 200, an offset of -200 shows it at progress 1 and moves the search into the toolbar,
            // while -199 hides it and moves the search back.
            if (appBarLayout.totalScrollRange <= 224) {
                if (-verticalOffset >= appBarLayout.totalScrollRange) {
                    requireView().findViewById<MotionLayout>(R.id.motion_layout).visibility =
                        View.VISIBLE
                    collapseToolbar()
                    requireView().findViewById<MotionLayout>(R.id.motion_layout).progress = 1f
                } else {
                    requireView().findViewById<MotionLayout>(R.id.motion_layout).visibility =
                        View.GONE
                    unCollapseToolbar()
                }
            } else {
                // With a longer range, the motion layout appears once 224 px are collapsed, and
                // its progress ramps over the next 100 px. For example, offset -274 gives
                // (-(-274+224))/100 = 0.5. Offset -224 gives 0, and -400 gives 1.76, which is
                // clamped to 1.
                if (-verticalOffset >= 224) {
                    requireView().findViewById<MotionLayout>(R.id.motion_layout).visibility =
                        View.VISIBLE
                    collapseToolbar()
                    val i = (-(verticalOffset + 224)) / 100f
                    requireView().findViewById<MotionLayout>(R.id.motion_layout)?.let {
                        it.progress = when {
                            i <= 0 -> 0f
                            i >= 1 -> 1f
                            else -> i
                        }
                    }
                } else {
                    requireView().findViewById<MotionLayout>(R.id.motion_layout).visibility =
                        View.GONE
                    unCollapseToolbar()
                }
            }

            // Forwards the same offset to the current page when it implements
            // OnOffsetChangedListener. A null current page fails the is-check and is skipped.
            getCurrentFragment().let {
                if (it is OnOffsetChangedListener) {
                    it.onOffsetChanged(requireView().findViewById<AppBarLayout>(R.id.app_bar_layout), verticalOffset)
                }
            }
        }

    /**
     * Locks or unlocks the header. When isExpand is true, the offset listener is removed first so
     * that later offsets cannot undo the locked state. The top layout then shrinks to 44dp with no
     * scroll flags, the search moves to the toolbar, the motion layout is pinned at progress 1,
     * and pager swiping is disabled. When isExpand is false, the top layout gets WRAP_CONTENT and
     * its scroll flags back, the listener is re-added, and the bar collapses without animation.
     */
    private fun checkToolBar(isExpand: Boolean) {
        if (isExpand) {
            initAppbarLayout(false)
            run {
                // The params are changed in place and then assigned back so that the new height is
                // applied. The scroll flags are set only when the parent gives
                // AppBarLayout.LayoutParams.
                requireView().findViewById<ViewGroup>(R.id.top_layout)?.layoutParams =
                    requireView().findViewById<LinearLayoutCompat>(R.id.top_layout)?.layoutParams?.apply {
                        this.height = ViewUtils.dp2px(44f)
                        (this as? AppBarLayout.LayoutParams)?.scrollFlags = 0
                    }
            }
            collapseToolbar()
            requireView().findViewById<MotionLayout>(R.id.motion_layout).visibility =
                View.VISIBLE
            requireView().findViewById<MotionLayout>(R.id.motion_layout).progress = 1f
            requireView().findViewById<LinearLayoutCompat>(R.id.top_layout).visibility = View.INVISIBLE
            requireView().findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled = false
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.top_layout).visibility = View.VISIBLE
            requireView().findViewById<ViewGroup>(R.id.top_layout)?.layoutParams =
                requireView().findViewById<LinearLayoutCompat>(R.id.top_layout)?.layoutParams?.apply {
                    this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    (this as? AppBarLayout.LayoutParams)?.scrollFlags = 3 or 4 or 16
                }
            // The listener is re-added only after the scroll flags are restored, so that later
            // offsets drive the motion layout and the search position again.
            initAppbarLayout(true)

            requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(false, false)
        }
    }

    /**
     * Moves the search component into the toolbar container. It returns early when the component
     * is already there, because the offset listener calls this method on every offset change while
     * collapsed.
     */
    private fun collapseToolbar() {
        // Looked up once: after removeView the component is no longer in the view tree.
        val searchComponent = requireView().findViewById<GameIndexSearchComponent>(R.id.search_component)
        if (searchComponent.parent ==
            requireView().findViewById<FrameLayout>(R.id.toolbar_search_container)
        ) {
            return
        }
        requireView().findViewById<FrameLayout>(R.id.search_container).removeView(
            searchComponent
        )
        requireView().findViewById<FrameLayout>(R.id.toolbar_search_container).addView(
            searchComponent
        )
        AppLogger.info("GameIndexTag GameIndexFragment 添加View到collapsingToolbarLayout")
    }

    /**
     * The mirror of collapseToolbar: it moves the search component back into the header's
     * search_container. It does nothing if the component is already there.
     */
    private fun unCollapseToolbar() {
        val searchComponent = requireView().findViewById<GameIndexSearchComponent>(R.id.search_component)
        if (searchComponent.parent ==
            requireView().findViewById<FrameLayout>(R.id.search_container)
        ) {
            return
        }
        requireView().findViewById<FrameLayout>(R.id.toolbar_search_container).removeView(
            searchComponent
        )
        requireView().findViewById<FrameLayout>(R.id.search_container).addView(
            searchComponent
        )
        AppLogger.info("GameIndexTag GameIndexFragment 添加View到parentView")
    }

    /**
     * Builds the arguments for a browser-container page. The page's current URL is preferred over
     * the category URL. If the category disables the search bar or there is no keyword, keyword
     * and keyword_type are stripped from the current URL; without a current URL, bean.url is used
     * unchanged. Otherwise both parameters are added to whichever URL exists. The result is null
     * when both URLs are null.
     */
    private fun generateH5Bundle(bean: GoodsCategoryBean?, webViewUrl: String?): Bundle {
        val keyword = mViewModel.mOptionParams.keyword
        val realUrl = if (bean?.disableSearchBar == true || keyword.isNullOrEmpty()) {
            webViewUrl?.let {
                ExtUtils.removeQueryParameters(it, listOf("keyword", "keyword_type"))
            } ?: bean?.url
        } else {
            webViewUrl?.let {
                ExtUtils.addQueryParameters(
                    it, true,
                    "keyword", keyword,
                    "keyword_type", mViewModel.mOptionParams.keywordType
                )
            } ?: bean?.url?.let {
                ExtUtils.addQueryParameters(
                    it, true,
                    "keyword", keyword,
                    "keyword_type", mViewModel.mOptionParams.keywordType
                )
            }
        }
        return Bundle().apply {
            putString("url", realUrl)                     //URL
            putBoolean("refresh", false)           //是否可以下拉刷新
            putBoolean("loadOnForeground", true)   //前后台切换时是否自动刷新
            putBoolean("enable_nested_scroll", true) //作为ViewPager中页面是否支持嵌套滑动
            putBoolean("noTopBar", true) //隐藏顶bar
        }
    }

    /**
     * Uses the current page's bizLogPageName, or "0" when there is no current page. A page named
     * list gives "tanhao.list.search.0".
     */
    private val searchSpm: String
        get() {
            return "tanhao.${getCurrentFragment()?.bizLogPageName ?: "0"}.search.0"
        }

    /**
     * Adding and removing work on the single onOffsetChangedListener instance, so a remove always
     * matches an earlier add.
     */
    private fun initAppbarLayout(isAdd: Boolean = true) {
        if (isAdd) {
            requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
                .addOnOffsetChangedListener(
                    onOffsetChangedListener
                )
        } else {
            requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
                .removeOnOffsetChangedListener(
                    onOffsetChangedListener
                )
        }
    }

    /**
     * Every observer uses the fragment itself as lifecycle owner, so callbacks reach views through
     * view?. or requireView().
     */
    private fun initObserver() {
        linkageViewModel.searchWord.observe(this) {
            view?.findViewById<GameIndexSearchComponent>(R.id.search_component)?.applySearchWord(it)
        }
        mViewModel.clearedFilterAndKeyword.observe(this) {
            view?.findViewById<GameIndexSearchComponent>(R.id.search_component)?.clearKeywords()
        }
        // Maps the request state onto the loading view. An invalid_game_id error shows the
        // switch-game state only on the game index; any other error shows the load-failed state.
        mViewModel.loadingStatus.observe(this) {
            if (it is ResponseResult.Success) {
                requireView().findViewById<GoodsListLoadingView>(R.id.loading_view).hideIfIdle()
            } else if (it is ResponseResult.Error) {
                if (it.code == "invalid_game_id" && isGameIndex()) {
                    requireView().findViewById<GoodsListLoadingView>(R.id.loading_view).showSwitchGameState()
                } else {
                    requireView().findViewById<GoodsListLoadingView>(R.id.loading_view).showLoadFailed()
                }
            } else if (it is ResponseResult.Loading) {
                requireView().findViewById<GoodsListLoadingView>(R.id.loading_view).showLoading()
            }
        }
        // On a new game, the search component is rebound to the current params and icon, and the
        // header text and banner are refreshed. On the game index only, the game is also recorded
        // in the onboard service.
        mViewModel.selectedGame.observe(this) {
            view?.findViewById<GameIndexSearchComponent>(R.id.search_component)?.bindGame(
                mViewModel.mOptionParams,
                view?.findViewById<ImageLoadView>(R.id.iv_game_icon), it?.iconUrl
            )
            refreshTopLayoutUI(it)
            if (isGameIndex()) {
                val item = SimpleGameItem(it?.gameId, it?.gameName, it?.iconUrl)
                mOnBoardService.addToSelectedGame(item)
            }
        }
        // A platform change rebuilds the whole pager and tab strip, because the category list
        // depends on it.
        mViewModel.selectedPlatform.observe(this) {
            AppLogger.debug("GameIndexTag GameIndexViewModel selectedPlatform changed")
            updateCategoryList()
        }
        // The view model has already changed the selection, so getCurrentFragment() resolves the
        // new page. The new options are pushed to that page first, and the tab strip is then moved
        // without animation to match.
        mViewModel.selectedCategoryChanged.observe(this) {
            AppLogger.debug("GameIndexTag GameIndexViewModel selectedCategoryChanged")
            updateCurrentFragment(true)
            AppLogger.debug("GameIndexTag GameIndexViewModel setCurrentItem = ${mViewModel.getSelectedCategoryIndex()}")
            tlGameCategory?.setCurrentItem(mViewModel.getSelectedCategoryIndex(), false)
        }
        // 搜索条件修改，仅刷新当前页面
        mViewModel.optionParamsChanged.observe(this) {
            updateCurrentFragment()
        }
    }

    /**
     * Binds the tab strip to view_pager. Clicks and exposures are logged through the current
     * page's stat builder. A selected tab goes to the view model, whose selectedCategoryChanged
     * observer then updates the page.
     */
    private fun initTabs() {
        tlGameCategory = findViewById(R.id.tl_game_category)
        tlGameCategory?.let {
            it.setup(
                TabViewHolder.getLayout(), TabViewHolder::class.java,
                requireView().findViewById(R.id.view_pager)
            )
        }

        tlGameCategory?.setListener(object : GoodsRecyclerTabLayout.OnItemListener {
            override fun onItemClicked(
                view: View,
                list: IObservableList<*>,
                position: Int,
                data: Any?
            ): Boolean {
                if (data is GoodsCategoryBean) {
                    // Stat positions are 1-based, so the first tab reports "1". Nothing is logged
                    // when no current page provides a builder.
                    generateGoodsStatBuilder(false, "filter", (position + 1).toString())?.apply {
                        this.put("item_type", "fromuser")
                        this.put("position", position + 1)
                        this.put("item_name", data.name)
                        this.put("filter_name", "类目快筛")
                        this.put("btn_name", "filter_8")
                        TrackHelper.appendTrack(this, data.track)
                        this.commit()
                    }
                }
                return false
            }

            override fun onItemExposed(data: GoodsCategoryBean?, position: Int) {
                generateGoodsStatBuilder(true, "filter", (position + 1).toString())?.apply {
                    this.put("item_type", data?.statItemName)
                    this.put("position", position + 1)
                    this.put("item_name", data?.name)
                    this.put("filter_name", "类目快筛")
                    this.put("btn_name", "filter_8")
                    TrackHelper.appendTrack(this, data?.track)
                    this.commit()
                }
            }
        })

        tlGameCategory?.setOnTabSelectedListener(object : RecyclerTabLayout.OnTabSelectedListener {
            override fun onTabSelected(
                selectedIndex: Int,
                selectedViewHolder: ItemViewHolder<*>?,
                preSelectedViewHolder: ItemViewHolder<*>?
            ) {
                AppLogger.debug("GameIndexTag GameIndexViewModel onTabSelected $selectedIndex")
                // Records the user's choice as "fromuser". The selectedCategoryChanged observer
                // reacts to this.
                mViewModel.selectCategory(selectedIndex, "fromuser")
            }
        })
    }

    /**
     * Both the game info block and the game icon open the switch-game dialog. The announcement
     * banner autoplays with the lazily built adapter.
     */
    private fun initTopLayout() {
        // 添加点击事件，支持玩家更换游戏
        requireView().findViewById<ConstraintLayout>(R.id.cl_game_info).setOnClickListener {
            toggleListGame()
        }
        view?.findViewById<ImageView>(R.id.iv_game_icon)?.setOnClickListener {
            toggleListGame()
        }

        //公告滚动
        mLoopBannerView = findViewById(R.id.banner_view)
        mLoopBannerView?.setAutoPlay(true)
        mLoopBannerView?.setAdapter(mBannerAdapter)

    }

    /**
     * Commits an exposure event and a click event around showing the dialog. The dialog is shown
     * only while an activity is attached, and a null stat builder skips the event.
     */
    private fun toggleListGame() {
        // 用户点击“换游戏”
        generateGoodsStatBuilder(true, "togglelistgame")?.commit()
        //activity是否为null
        activity?.let {
            ServiceLocator.getService(IOnBoardService::class.java).showSwitchGameDialog(it)
        }
        generateGoodsStatBuilder(false, "gametogglebtn")?.commit()
    }

    /**
     * The first child of the ViewPager2 is its internal RecyclerView. It gets a single-direction
     * scroll helper and a cache of up to 100 item views, and one offscreen page is kept on each
     * side.
     */
    private fun initViewPage() {
        val recycleView =
            view?.findViewById<ViewGroup>(R.id.view_pager)?.getChildAt(0) as? RecyclerView
        recycleView?.let {
            RecyclerViewHelper.attachSingleDirectionScroll(it)
            it.setItemViewCacheSize(100)
        }
        requireView().findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = 1
    }

    /**
     * Decides whether a category page is a web page. With no URL it is native. With force_h5=true
     * it is web. A URL that GoodsListRouter recognises as native is native. Any other URL, or one
     * that throws while parsing, is web.
     */
    private fun isH5(bean: GoodsCategoryBean?): Boolean {
        if (!bean?.url.isNullOrEmpty()) {
            try {
                val uri = Uri.parse(bean?.url)
                if (uri?.getQueryParameter("force_h5") == "true") {
                    return true
                } else if (GoodsListRouter.isNativeUrl(bean?.url)) {
                    return false
                }
            } catch (e: Exception) {
                AppLogger.error(e)
            }
            return true
        } else {
            return false
        }
    }

    /**
     * FragmentStateAdapter tags each page "f" plus its item id, and this adapter keeps the default
     * id, which is the position. Category index 2 therefore finds tag "f2". The method returns
     * null before the fragment is attached, and falls back to super when the found page is not a
     * BaseBizFragment.
     */
    override fun getCurrentFragment(): BaseBizFragment? {
        if (activity == null || !isAdded) {
            return null
        }
        val fragment =
            childFragmentManager.findFragmentByTag("f${mViewModel.getSelectedCategoryIndex()}")
        if (fragment is BaseBizFragment) {
            return fragment
        }
        return super.getCurrentFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved child-fragment state is dropped before super.onCreate, so stale pager pages
        // are not restored. The pager is rebuilt from the view model instead.
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)
        ActivityStatusManager.g().m(this)
        // mViewModel is first touched here, which also runs its factory.
        mViewModel.initBundle(bundleWrapper)
    }

    /**
     * The search bar and tabs are set up before initObserver, because the observers call into the
     * search component and tlGameCategory.
     */
    override fun onInitView(view: View) {
        initSearchBar()
        initDropMenu()
        initTabs()
        initViewPage()
        initObserver()
        setGreyMode()
        initAppbarLayout()
        requireView().findViewById<ViewPager2>(R.id.view_pager).isNestedScrollingEnabled = false
        initTopLayout()
    }

    /**
     * On the game index, arguments with a positive gameId replace the current arguments and force
     * a full refresh. Otherwise "action" selects a change carried in the "json" JSONObject. An add
     * or remove with an empty keyword, a missing json, or any other action does nothing.
     */
    override fun onNewIntent(intent: Bundle?) {
        if (isGameIndex() && BundleArgUtil.getLong(intent, "gameId") > 0L) {
            AppLogger.debug("GameIndexTag onNewIntent show as index = true $intent")
            setBundleArguments(intent)
            mViewModel.refresh(true, bundleWrapper)
            return
        }
        val action = intent?.getString("action")
        val json =
            intent?.getSerializable("json")?.takeIf { it is JSONObject } as? JSONObject
        when (action) {
            "addKeyword", "removeKeyword" -> {
                val keyword = json?.getString("keyword")
                if (keyword.isNullOrEmpty()) return

                val word = SearchWord(
                    json?.getString("keywordType"),
                    keyword,
                    action == "removeKeyword"
                )
                view?.findViewById<GameIndexSearchComponent>(R.id.search_component)?.applySearchWord(
                    word
                )
            }

            "selectCategory" -> {
                json?.getLong("cid")?.let {
                    mViewModel.selectCategory(it, "fromuser")
                }
            }
        }
    }

    /**
     * Both option-changed notifications lock the header when action_key_menu_status is true and
     * unlock it otherwise.
     */
    override fun onNotify(notification: Notification?) {
        super.onNotify(notification)
        AppLogger.debug("GameIndexTag onNotify GameIndexFragment == ${notification?.messageId}")

        when (notification?.messageId) {
            "action_game_index_option_changed", "action_game_index_option_changed_web" -> {
                AppLogger.debug("GameIndexTag GameIndexViewModel ACTION_GAME_INDEX_OPTION_CHANGED")
                checkToolBar(BundleArgUtil.getBoolean(notification?.bundleData, "action_key_menu_status"))
                return
            }

            "action_switch_game" -> {
                // Game switching applies only on the game index. It compares the onboard service's
                // current game with the one the view model shows.
                if (!isGameIndex()) return
                generateGoodsStatBuilder(false, "togglelistgame")
                    ?.commit()
                val gameId = selectedGame?.gameId
                if (mViewModel.selectedGame.value?.gameId != gameId) {
                    view?.findViewById<AppBarLayout>(R.id.app_bar_layout)
                        ?.setExpanded(true, false)
                    AppLogger.debug("GameIndexTag GameIndexViewModel onNotify game id changed: ${gameId}")
                    // A game id that cannot be parsed becomes 0, and so does a null one. For
                    // example, "123" gives 123 and "abc" gives 0.
                    mViewModel.mOptionParams.gameId = try {
                        gameId?.toLong() ?: 0L
                    } catch (e: Exception) {
                        0L
                    }
                    mViewModel.refresh()
                } else {
                    AppLogger.debug("GameIndexTag GameIndexViewModel onNotify game id NOT changed: $gameId")
                }
            }
        }

    }

    /**
     * Reads the onboard service on every access, so the value is never cached here.
     */
    private val selectedGame: SimpleGameItem?
        get() {
            return mOnBoardService.getCurrentSelectedGame()
        }

    /**
     * The reload button on the loading view repeats the full refresh.
     */
    private fun initDropMenu() {
        requireView().findViewById<GoodsListLoadingView>(R.id.loading_view).tvReload.setOnClickListener {
            mViewModel.refresh()
        }
    }

    private fun initSearchBar() {
        view?.findViewById<GameIndexSearchComponent>(R.id.search_component)?.setup(
            this,
            object : IGoodsListSearchCallback {
                // Writes the chosen keywords into the shared params and refreshes only the current
                // page; the pager is not rebuilt.
                override fun updateSearchWords(
                    keywords: String?,
                    keywordType: String?,
                    selectedKeywords: ArrayList<String>?
                ) {
                    AppLogger.debug("GameIndexTag GameIndexViewModel updateSearchWords $selectedKeywords")
                    mViewModel.mOptionParams.apply {
                        this.keywordType = keywordType
                        this.setKeyWords(selectedKeywords)
                    }
                    updateCurrentFragment()
                }

                override fun getGameId(): Long? {
                    return mViewModel.mOptionParams.gameId
                }

                override fun isGameIndex(): Boolean {
                    return this@GameIndexFragment.isGameIndex()
                }

                override fun gotoSearch(
                    hitString: String?,
                    frontWord: String?
                ) {
                    // Category id and name are passed only when a category with an id above 0 is
                    // selected.
                    val page = RouterPages.pages.searchPage
                    val bundle = Bundle()
                    bundle.putString("game_id", mViewModel.mOptionParams.gameId.toString())
                    bundle.putString("platform_id", mViewModel.mOptionParams.platformId.toString())
                    mViewModel.selectedCategory?.let {
                        if (it.id > 0) {
                            bundle.putString("category_id", it.id.toString())
                            bundle.putString("category_name", it.name.toString())
                        }
                    }
                    bundle.putString("spm", searchSpm)
                    // built in word
                    bundle.putString("param_hit_word", hitString)
                    // 搜索透传关键词
                    bundle.putString("keyword", frontWord)
                    bundle.putString("gameName", mViewModel.mOptionParams.gameName)
                    // 搜索页不展示 banner
                    bundle.putBoolean("disable_banner", true)
                    bundle.putBoolean("disable_exit_anim", true)

                    bundle.putInt("searchType", 4)
                    // 搜索页面是否自动发起搜索
                    bundle.putBoolean("disable_auto_search", true)
                    Navigation.jumpTo(
                        page.toAction(bundle)
                            .setResultListener(object : IResultListener() {
                                // A null result is ignored. A returned game replaces the arguments
                                // and refreshes everything with them. Otherwise the returned
                                // category is selected and the keyword is put into the search box,
                                // with keywordType defaulting to "keyboard" and an unparsable
                                // category_id becoming 0.
                                override fun onResult(bundle: Bundle?) {
                                    AppLogger.debug("GameIndexTag GameIndexViewModel search result: $bundle")
                                    if (bundle == null) {
                                        return
                                    }
                                    val selectedGame =
                                        bundle.getParcelable<SimpleGameItem>("data")
                                    if (selectedGame != null) {
                                        AppLogger.debug("GameIndexTag GameIndexViewModel search game: $selectedGame")
                                        setBundleArguments(bundle)
                                        mViewModel.refresh(optionBundle = bundleWrapper)
                                    } else {
                                        val keyword = bundle.getString("keyword")
                                        val keywordType =
                                            bundle.getString("keywordType") ?: "keyboard"
                                        val cid = try {
                                            (bundle.getString("category_id")
                                                ?.toLong()) ?: 0L
                                        } catch (e: Exception) {
                                            0L
                                        }
                                        AppLogger.debug("GameIndexTag GameIndexViewModel search cid: $cid, keyword: $keyword, keywordType: $keywordType")
                                        mViewModel.selectCategory(
                                            cid,
                                            "fromsearchrecommend",
                                            notSelectRecommend = true
                                        )
                                        // 设置搜索框值（keywords 显示）
                                        this@GameIndexFragment.view?.findViewById<GameIndexSearchComponent>(
                                            R.id.search_component
                                        )?.setKeyword(
                                            keyword,
                                            keywordType,
                                            true
                                        )
                                    }
                                }
                            })
                    )
                }
            }
        )
    }

    /**
     * This is true only when the fragment is nested inside another fragment.
     */
    private fun isGameIndex(): Boolean {
        return parentFragment != null
    }

    /**
     * Delegates to the current page. The result is null when there is no page or the page is not a
     * provider, so callers' ?.commit() then does nothing.
     */
    override fun generateGoodsStatBuilder(
        isShow: Boolean,
        block: String,
        position: String?
    ): StatTracker? {
        return (getCurrentFragment() as? GoodsStatBuilderProvider)?.generateGoodsStatBuilder(
            isShow,
            block,
            position
        )
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_game_index
    }

    /**
     * Loads the page data through the view model. The observers set up in initObserver react to
     * the results.
     */
    override fun initData() {
        mViewModel.refresh()
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun onAppIntoBackground() {
        AppLogger.debug("GameIndexTag GameIndexViewModel onAppIntoBackground")
    }

    override fun onAppIntoForeground() {
    }

    /**
     * Returns super's result: true only when the base class consumed the back press.
     */
    override fun onBackPressed(): Boolean {
        if (super.onBackPressed()) {
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Fills the header with the game's name and description. The banner is shown only when the
     * game has a non-empty banner list and is hidden otherwise.
     */
    private fun refreshTopLayoutUI(it: TanhaoGameCardCompDTO?) {
        AppLogger.debug("GameIndexTag ===== refreshTopLayoutUI")
        requireView().findViewById<TextView>(R.id.tv_game_name).text = it?.gameName
        requireView().findViewById<TextView>(R.id.tv_game_desc).text = it?.description
        if (it?.gameBanner.isNullOrEmpty().not()) {
            mLoopBannerView?.visibility = View.VISIBLE
            mLoopBannerView?.setData(it!!.gameBanner!!)
        } else {
            mLoopBannerView?.visibility = View.GONE
        }
    }

    /**
     * Applies grey mode to the root view only when the config value is "main" or "main_top". An
     * empty value or any other value leaves the colours unchanged.
     */
    private fun setGreyMode() {
        val key =
            AppContext.getInstance().getConfig().get("main_homepage_grey_mode", "")
        if (key.isNullOrEmpty().not()) {
            when (key) {
                "main", "main_top" -> {
                    KeyboardUtils.applyGreyMode(mRootView)
                }
            }
        }
    }

    /**
     * Builds a fresh FragmentStateAdapter over the current category list; pages are created only
     * as the pager needs them. Saving is disabled on the pager so that old page state is not
     * restored into the new adapter.
     */
    private fun updateCategoryList() {
        // get current selected category index
        val categoryList = mViewModel.getCurrentCategoryList()
        val selectedCategoryIndex = mViewModel.getSelectedCategoryIndex()
        AppLogger.debug("GameIndexTag GameIndexViewModel updateCategoryList index:= $selectedCategoryIndex")
        val adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                // The bean is null when the list is null, and both isH5 and the native branch
                // treat that as a plain list with category id 0.
                val categoryBean = categoryList?.get(position)
                if (isH5(categoryBean)) {
                    // H5 类目使用浏览器容器页面
                    val fragment = GundamEnvironmentHolder.getInstance().getEnvironment()
                        .loadFragment(BasePageRouter.getBrowserPage().targetClassName)
                    fragment.setBundleArguments(generateH5Bundle(categoryBean,
                        (fragment as? IBrowserContainer)?.webViewCurrentUrl))
                    return fragment
                } else {
                    // The page's params are a copy taken before resetFilter runs. The reset
                    // therefore changes only the shared params in the view model, and only when
                    // this category is the one they currently point at.
                    return GoodsListFragment3(linkageViewModel, mViewModel).apply {
                        //categoryBean 可能为空
                        val params =
                            this@GameIndexFragment.mViewModel.mOptionParams.copy(categoryBean?.id ?: 0L)
                        params.categoryId = categoryBean?.id ?: 0L
                        params.cIdName = categoryBean?.name
                        params.pid = categoryBean?.parentId ?: 0L
                        if (categoryBean != null && this@GameIndexFragment.mViewModel.mOptionParams.categoryId == categoryBean.id) {
                            this@GameIndexFragment.mViewModel.mOptionParams.resetFilter()
                        }
                        val bundle =
                            GoodsListParamConverter.toBundle(params).apply {
                                this.putBoolean(
                                    "useBigImageCard",
                                    categoryBean?.useBigImageCard == true
                                )
                                this.putLong("fcid", categoryBean?.relateId ?: 0L)
                                this.putBoolean(
                                    "useSimpleClientStyle",
                                    categoryBean?.useSimpleClientStyle == true
                                )
                            }
                        this.setBundleArguments(bundle)
                        // The search component is told each time a native list page is created.
                        this@GameIndexFragment.view?.findViewById<GameIndexSearchComponent>(
                            R.id.search_component
                        )?.onListPageCreated()
                    }
                }
            }

            // When the category list is null, the count is 0 and the pager stays empty.
            override fun getItemCount() = categoryList?.size ?: 0
        }

        requireView().findViewById<ViewPager2>(R.id.view_pager).setSaveEnabled(false)
        // !!! call setAdapter first, then you can set the current item with usual index.
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = adapter
        requireView().findViewById<ViewPager2>(R.id.view_pager)
            .setCurrentItem(selectedCategoryIndex, false)
        // The tab strip and its divider appear only when there are at least two categories.
        if ((categoryList?.size ?: 0) > 1) {
            tlGameCategory?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.category_divider).visibility = View.VISIBLE
            // init category tab
            tlGameCategory?.setData(categoryList, selectedCategoryIndex)
        } else {
            tlGameCategory?.visibility = View.GONE
            requireView().findViewById<View>(R.id.category_divider).visibility = View.GONE
        }
    }

    /**
     * Does nothing when no category is selected. A web page shows or hides the search bar
     * according to disableSearchBar and receives a rebuilt bundle through onNewIntent. A native
     * page always shows the search bar and receives the shared params, with fromSwitchTab passed
     * along.
     */
    private fun updateCurrentFragment(fromSwitchTab: Boolean = false) {
        val selectedCategory = mViewModel.selectedCategory ?: return
        if (isH5(selectedCategory)) {
            if (selectedCategory.disableSearchBar) {
                view?.findViewById<GameIndexSearchComponent>(R.id.search_component)?.hideSearchBar()
            } else {
                view?.findViewById<GameIndexSearchComponent>(R.id.search_component)?.showSearchBar()
            }
            getCurrentFragment()?.onNewIntent(
                generateH5Bundle(selectedCategory,
                    (getCurrentFragment() as? IBrowserContainer)?.webViewCurrentUrl)
            )
        } else {
            view?.findViewById<GameIndexSearchComponent>(R.id.search_component)?.showSearchBar()
            (getCurrentFragment() as? GoodsListFragment3)?.let {
                AppLogger.debug("GameIndexTag GameIndexViewModel updateCurrentFragment $it, params=${mViewModel.mOptionParams}")
                it.updateSearchOption(mViewModel.mOptionParams, false,fromSwitchTab)
            }
        }
    }
}
