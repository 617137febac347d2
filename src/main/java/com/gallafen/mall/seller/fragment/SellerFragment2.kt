/*
 * Shows a seller page as a four-column grid of game tiles, an account header and resellable
 * accounts, fed by SellerViewModel through the pagination base class. The lazy adapter maps each
 * entry's itemType to one of three view holders, and the span lookup lets only type 1 share a row.
 * Listeners send stat events tagged with an spm built for this page, then navigate. Every data
 * request reloads the whole seller page, and the mapped LiveData records the first success so
 * onForeground can pass that state to loadFirstPage.
 */
package com.gallafen.mall.seller.fragment

import android.text.TextUtils
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.gallafen.mall.pagination.PageData
import com.gallafen.mall.seller.LayoutIds
import com.gallafen.mall.seller.ViewIds
import com.gallafen.mall.seller.bean.SellerAccount
import com.gallafen.mall.seller.bean.SellerGame
import com.gallafen.mall.seller.viewholder.AccountHeaderListener
import com.gallafen.mall.seller.viewholder.GameItemListener
import com.gallafen.mall.seller.viewholder.RecGameViewHolder
import com.gallafen.mall.seller.viewholder.SellerAccountHeaderViewHolder
import com.gallafen.mall.seller.viewholder.SellerAccountListener
import com.gallafen.mall.seller.viewholder.SellerAccountViewHolder
import com.gallafen.mall.seller.viewmodel.SellerViewModel
import com.gallafen.mall.ui.dialog.publish.RolePublishComponents
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.template.loadmore.ILoadMoreListener
import com.r2.diablo.arch.component.hradapter.template.loadmore.LoadMoreView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.Navigation

class SellerFragment2 : LiveDataPaginationFragment<TypeEntry<*>>() {

    /**
     * Scoped to this fragment; NewInstanceFactory builds SellerViewModel through its no-argument
     * constructor.
     */
    private val viewModels by viewModels<SellerViewModel> { ViewModelProvider.NewInstanceFactory() }

    /**
     * Created on the first account click that needs an intercept check, then reused for later
     * clicks.
     */
    var rolePublish: RolePublishComponents? = null
    /**
     * Becomes true on the first Success seen by the mapped LiveData and is never set back to
     * false.
     */
    private var isFirstLoad = false

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(context, 4)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewType = sellerAdapter.getItemViewType(position)
                // Type 1 game tiles take one of four spans, so four fit per row; headers, accounts
                // and any other type fill a whole row.
                return if(itemViewType == 1) 1 else 4
            }
        }
        return layoutManager
    }

    override fun getLoadMoreView(recyclerView: RecyclerView?, listener: ILoadMoreListener): LoadMoreView? {
        return null
    }

    override fun getContentLayout(): Int {
        return LayoutIds.fragment_seller
    }

    override fun loadingLayout(): Int {
        return LayoutIds.layout_loading
    }

    override fun getContentAdapter(): RecyclerViewAdapter<TypeEntry<*>> {
        return sellerAdapter
    }

    override fun getBizLogPageName(): String {
        return "me_sell"
    }

    override fun isCanPull(): Boolean {
        return false
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun initData() {
        super.initData()
        // Tied to the view lifecycle, so emissions after the view is destroyed are not delivered;
        // each URL is loaded into the background image.
        viewModels.bgUrl.observe(viewLifecycleOwner) {
            ImageUtils.loadImage(view?.findViewById<ImageLoadView>(ViewIds.iv_bg), it)
        }
    }

    override fun isIgnoreAutoLoadFirst(): Boolean {
        return true
    }

    private val sellerAdapter by lazy {
        val gameHolderListener = object : GameItemListener {
            override fun onGameVisible(position: Int, item: SellerGame?) {

            }

            override fun onGameClick(position: Int, item: SellerGame?) {
                // The "more" tile logs a "search" click, while other games log "choose" with name
                // and id; both then reach onGameClick if the item is non-null.
                if(item?.gameId == RecGameViewHolder.moreGameId) {
                    val spm = generateCurrentSpm("search")
                    StatTracker.click().setSpm(spm, this@SellerFragment2).commit()
                } else {
                    val spm = generateCurrentSpm("choose")
                    StatTracker.click().setSpm(spm, this@SellerFragment2)
                        .put("game_name", item?.name)
                        .put("game_id", item?.gameId)
                        .commit()
                }

                if(item !=null) {
                    onGameClick(item, position)
                }
            }

        }

        val resellClickListener = object : AccountHeaderListener {
            // Only newCount is reported; oldCount is ignored.
            override fun onResellCountShow(oldCount: Int, newCount: Int) {
                val spm = generateCurrentSpm("resell")
                StatTracker.show().setSpm(spm, this@SellerFragment2)
                    .put("num", newCount)
                    .commit()
            }

            override fun onMoreAccountClick(moreUrl: String) {
                // Navigation happens before the click is logged.
                Navigation.jumpTo(moreUrl, null)
                val spm = generateCurrentSpm("moreaccount")
                StatTracker.click().setSpm(spm, this@SellerFragment2).commit()
            }
        }

        // A position outside the list or a null itemType falls back to 1, so it renders as a game
        // tile.
        val factory = ItemViewHolderFactory<TypeEntry<*>>(ItemViewHolderFactory.PositionToViewTypeConverter<TypeEntry<*>> { list, position ->
            list.getOrNull(position)?.itemType ?: 1
        })
        //游戏
        factory.add(1, RecGameViewHolder.layoutId, RecGameViewHolder::class.java, gameHolderListener)

        //账号头
        factory.add(2, SellerAccountHeaderViewHolder.layoutId, SellerAccountHeaderViewHolder::class.java, resellClickListener)
        //可卖账号
        factory.add(3, SellerAccountViewHolder.layoutId, SellerAccountViewHolder::class.java, object : SellerAccountListener{
            override fun onItemClick(position: Int, item: SellerAccount?) {
                val spm = generateCurrentSpm("resellbtn")
                StatTracker.click().setSpm(spm, this@SellerFragment2)
                    .put("price", item?.price)
                    .put("title", item?.title)
                    .commit()

                // The click stat is already sent here, so a null activity returns without
                // navigating but still counts the click.
                if (item?.needCheckIntercept == true) {
                    if(rolePublish == null) {
                        rolePublish = RolePublishComponents(activity?:return)
                    }
                    // A null categoryId is sent as 0. A non-empty result URL wins; an empty one
                    // falls back to the account's publishUrl.
                    rolePublish?.checkRolePublish(item.categoryId?:0) {
                        if (!TextUtils.isEmpty(it)) {
                            (Navigation.jumpTo(it, null))
                        } else {
                            (Navigation.jumpTo(item.publishUrl, null))
                        }
                    }

                } else {
                    (Navigation.jumpTo(item?.publishUrl, null))
                }
            }

            override fun onItemVisible(position: Int, item: SellerAccount?) {

            }
        })

        // Built on first use by getContentAdapter or getSpanSize; requireContext throws if the
        // fragment is not attached by then.
        RecyclerViewAdapter(requireContext(), factory)
    }

    fun onGameClick(it:SellerGame, position: Int) {
        val spm = generateCurrentSpm("choose")
        // The "choose" spm is written into publishUrl, so the opened page carries this page's
        // tracking.
        openLink(SpmUtils.replaceSpm(it.publishUrl, spm))
    }

    override fun requestRemoteData(page: Int) {
        // The page number is ignored, so every request reloads the whole seller page.
        viewModels.loadSellerPage()
    }

    override fun getPaginationDataLiveData(): LiveData<ResponseResult<PageData<TypeEntry<*>>>> {
        // The value passes through unchanged; the map only flips isFirstLoad. Each call returns a
        // new mapped LiveData.
        return Transformations.map(viewModels.sellerPaginationLive) {
            if(it is ResponseResult.Success) {
                isFirstLoad = true
            }
            it
        }
    }

    /**
     * 返回前台后刷新数据
     */
    override fun onForeground() {
        super.onForeground()
        // Passes true until a Success has arrived and false after that, for example true on the
        // first return to the foreground if the first load failed.
        loadFirstPage(!isFirstLoad)
    }

    private fun openLink(url: String?) {
        // A null URL, such as a null publishUrl, silently does nothing.
        if (url == null) return

        UserLoginHelper.openUrl(activity, url)
    }

    override fun onDestroyView() {
 // Only delegates to super; rolePublish and the lazy adapter stay held by the fragment.
 super.onDestroyView()

    }
}
