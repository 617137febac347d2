/*
 * Shows the user center page as a vertical list of four row kinds (header, title, banner and
 * activity block), fed by UserCenterViewModel. Setup runs in onInitView. initList builds the
 * holder factory and adapter, initListener wires the settings button and the LiveData observers,
 * and then the view model loads data, so the adapter exists before any result arrives. Most row
 * listeners share one callback for exposure (isShow true) and for clicks (false): they log a stat
 * event with a spm built from an area name, and only clicks navigate, with spm appended to the
 * target URL. Account notifications, coming to the foreground and becoming visible trigger a
 * reload or a login prompt.
 */
package com.gallafen.mall.usercenter

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import environment.AppContext
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.widget.NestedRefreshLayout
import com.gallafen.common.ext.ExtUtils
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.ui.banner.holder.BannerActionListener
import com.gallafen.mall.ui.banner.holder.CommonLoopBannerHolder
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.gallafen.mall.ui.pxToDp
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.holder.BlockClickListener
import com.gallafen.mall.usercenter.holder.MineActivityBlockHolder
import com.gallafen.mall.usercenter.holder.MineHeaderHolder
import com.gallafen.mall.usercenter.holder.ProfileClickListener
import com.gallafen.mall.usercenter.holder.TitleInfoBlockHolder
import com.gallafen.mall.usercenter.model.UserCenterBlockInfo
import com.gallafen.mall.usercenter.model.UserCenterData
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications
import logging.AppLogger
import router.PageRouter

/**
 * Subscribes the fragment to the two account notifications handled in onNotify, where either one
 * forces a list refresh.
 */
@RegisterNotifications("action_account_login", "action_account_logout")
class UserCenterFragment : BaseDataFragment() {


    /**
     * Kept so the refresh listener can be attached; the loading observer stops the refresh by
     * looking the view up again rather than through this field.
     */
    private var mRefreshLayout: NestedRefreshLayout? = null

    /**
     * Upper bound passed to coerceAtMost in checkToolbar.
     */
    private val topOffsetPercent = pxToDp(60)

    /**
     * Null until initList runs, and it stays null if the fragment has no context then; every use
     * goes through ?. so the observers do nothing in that case.
     */
    private var adapter: RecyclerViewAdapter<TypeEntry<*>>? = null

    /**
     * Picks the event kind from the shared exposure/click flag: true gives an exposure event named
     * show, false a click event named click. Callers then add spm and arguments and must call
     * commit.
     */
    private fun buildLog(isShow: Boolean): StatTracker {
        return if (isShow) {
            StatTracker.exposure("show")
        } else {
            StatTracker.click("click")
        }
    }

    /**
     * Runs on every scroll. It does work only when the layout manager is linear and position 0 is
     * the first visible row; it then measures how much of that first row is off screen.
     */
    private fun checkToolbar(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val linearLayoutManager = layoutManager
            val first = linearLayoutManager.findFirstVisibleItemPosition()
            if (first == 0) {
                val firstView = linearLayoutManager.findViewByPosition(first)
                if (firstView != null) {
                    val pos = Rect()
                    firstView.getGlobalVisibleRect(pos)
                    // hidden part of the first item
                    val offset = firstView.height - pos.height()
                    // Example: a 300px first row with 180px visible gives offset 120, which is
                    // then capped at topOffsetPercent.
                    if (offset >= 0) {
                        offset.coerceAtMost(topOffsetPercent)
                    }
                }
            }
        }
    }

    /**
     * Must run before initListener, because it creates the adapter that the LiveData observers
     * write to.
     */
    private fun initList() {
        mRefreshLayout = findViewById(UserCenterIds.refreshLayout)
        // Pull-to-refresh asks the view model to reload; the refresh indicator is stopped later in
        // the loadingData observer.
        mRefreshLayout?.setOnRefreshListener {
            userCenterViewModel.refreshList()
        }
        // Each row's view type is the itemType carried by its TypeEntry, so the ids passed to add
        // below must match those set in toTypeEntry.
        val itemViewHolderFactory = ItemViewHolderFactory<TypeEntry<*>> { data, position ->
            data[position].getItemType()
        }
        itemViewHolderFactory.add(
            1,
            MineHeaderHolder.getLayout(),
            MineHeaderHolder::class.java,
            object : ProfileClickListener {
                override fun onBlockClick(
                    userCenterBlockInfo: UserCenterBlockInfo?,
                    pos: Int,
                    isShow: Boolean
                ) {
                    // The spm area comes from the tapped block itself, so each header entry logs
                    // under its own area.
                    val spm = generateCurrentSpm(
                        userCenterBlockInfo?.getArea()
                    )
                    // position is reported one-based, so the first block (pos 0) logs 1;
                    // is_redcode goes through putIfNotEmpty with the block's biz number.
                    buildLog(isShow).withSpm(
                        spm,
                        this@UserCenterFragment
                    ).withArg(
                        "btn_name",
                        userCenterBlockInfo?.getIconText()
                    ).withArg(
                        "url",
                        userCenterBlockInfo?.getTargetUrl()
                    ).withArg(
                        "position",
                        pos + 1
                    ).putIfNotEmpty(
                        "is_redcode",
                        userCenterBlockInfo?.getIconBizNum()
                    ).commit()
                    if (!isShow) {
                        // When the block has no target URL, targetUrl stays null and is still
                        // passed to Navigation.jumpTo.
                        val targetUrl: String? =
                            userCenterBlockInfo?.getTargetUrl()?.let {
                                ExtUtils.appendParam(it, true, "spm", spm)
                            }
                        Navigation.jumpTo(targetUrl, null)
                    }
                }

                // Handles the named header areas; the action string serves both as the spm area
                // and as the switch key.
                override fun onBlockNameClick(action: String, isShow: Boolean) {
                    val spm = generateCurrentSpm(action)

                    // fav_notify logs neither exposure nor click here, yet it still navigates on
                    // click.
                    if ("fav_notify" != action) {
                        buildLog(isShow).withSpm(
                            spm,
                            this@UserCenterFragment
                        ).commit()
                    }
                    if (!isShow) {
                        when (action) {
                            "profilephoto" -> PageRouter.INSTANCE.getUserDetailPage().jumpTo(
                                putSpmBundle(Bundle(), action)
                            )

                            "fav_notify" -> PageRouter.INSTANCE.getFavoritePage().jumpTo()
                            "bind_account" -> {
                                // Bind-account needs the user's detail first. A loading dialog
                                // shows while IUserCenterService fetches it, and onFinish hides it
                                // whether or not the call succeeds.
                                if (UserLoginHelper.isLogin()) {
                                    showLoadingDialog()
                                    ServiceLocator.get(
                                        IUserCenterService::class.java
                                    )?.getUserInfoDetail(viewLifecycleOwner) {
                                        this.onFinish {
                                            hideLoading()
                                        }
                                        this.onSuccess {
                                            // A null detail ends the callback without navigating.
                                            it ?: return@onSuccess
                                            val spm: String =
                                                generateCurrentSpm("mycenter")
                                            // The server's account URL gets its spm replaced with
                                            // one built for the mycenter area, not the
                                            // bind_account area logged above.
                                            val accountUrl: String =
                                                SpmUtils.replaceSpm(it.incomeAccountUrl, spm)
                                            Navigation.jumpTo(
                                                accountUrl, null
                                            )
                                        }
                                    }
                                } else {
                                    // Logged-out users are sent to login instead of having their
                                    // details fetched.
                                    UserLoginHelper.login()
                                }
                            }

                            else -> {}
                        }
                    }
                }
            })

        // Activity blocks all log under the fixed hotkey area, unlike header blocks, which use
        // their own area; position is again one-based.
        itemViewHolderFactory.add(
            4,
            MineActivityBlockHolder.LAYOUT,
            MineActivityBlockHolder::class.java,
            object : BlockClickListener {
                override fun onBlockClick(
                    block: UserCenterBlockInfo?,
                    pos: Int,
                    isShow: Boolean
                ) {
                    val spm = generateCurrentSpm("hotkey")
                    buildLog(isShow).withSpm(
                        spm,
                        this@UserCenterFragment
                    ).withArg(
                        "btn_name",
                        block?.getIconText()
                    ).withArg(
                        "url",
                        block?.getTargetUrl()
                    ).withArg(
                        "position",
                        pos + 1
                    ).commit()
                    if (!isShow) {
                        val targetUrl: String? =
                            block?.getTargetUrl()?.let {
                                ExtUtils.appendParam(it, true, "spm", spm)
                            }
                        Navigation.jumpTo(targetUrl, null)
                    }
                }
            })

        // Title rows react only to clicks, by starting login, and log no stat event.
        itemViewHolderFactory.add(
            2,
            TitleInfoBlockHolder.getLayout(),
            TitleInfoBlockHolder::class.java,
            TitleInfoActionListener()
        )

        itemViewHolderFactory.add(
            3,
            UserCenterLayouts.banner,
            CommonLoopBannerHolder::class.java,
            object : BannerActionListener {
                override fun onBannerClick(info: CommonBannerInfo?, isShow: Boolean) {
                    // A null banner is ignored for both exposure and click.
                    info ?: return

                    // The banner's own position goes into the spm and is logged as is, without the
                    // +1 applied to blocks.
                    val spm = generateCurrentSpm(
                        "banner",
                        info.position
                    )
                    buildLog(isShow).withSpm(
                        spm,
                        this@UserCenterFragment
                    )
                        .withArg(
                            "crowd_label_name",
                            info.davinciName
                        )
                        .withArg(
                            "crowd_label_id",
                            info.davinciId
                        )
                        .withArg(
                            "item_id",
                            info.id
                        )
                        .withArg(
                            "url",
                            info.targetUrl
                        )
                        .withArg(
                            "position",
                            info.position
                        )
                        .commit()
                    if (!isShow) {
                        val targetUrl: String? =
                            info.targetUrl?.let { ExtUtils.appendParam(it, true, "spm", spm) }
                        Navigation.jumpTo(targetUrl, null)
                    }
                }
            })
        // Without a context the adapter stays null and the list remains empty.
        adapter = context?.let { context ->
            RecyclerViewAdapter(
                context,
                itemViewHolderFactory
            )
        }

        val recyclerView: RecyclerView = requireView().findViewById(UserCenterIds.recyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        adapter?.setHasStableIds(true)
        // With item animations off, whole-list replacement and header rebinds appear without
        // change animations.
        recyclerView.setItemAnimator(null)
        recyclerView.setAdapter(adapter)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                AppLogger.log("USER_CENTER, onScrolled: $dx, $dy")
                checkToolbar(recyclerView)
            }
        })
        // The setting and scan entries are logged as shown once, when the list is built, rather
        // than through holder exposure callbacks.
        buildLog(true).withSpm(
            generateCurrentSpm("setting"),
            this
        ).commit()
        buildLog(true).withSpm(
            generateCurrentSpm("scan"),
            this
        ).commit()
    }

    /**
     * A nested class rather than an inner one, so it holds no fragment reference; it ignores the
     * block and the position.
     */
    class TitleInfoActionListener : BlockClickListener {
        override fun onBlockClick(
            block: UserCenterBlockInfo?,
            pos: Int,
            isShow: Boolean
        ) {
            if (!isShow) {
                UserLoginHelper.login()
            }
        }
    }

    private fun initListener() {
        // A click opens the settings page with spm area setting and position 0, then logs a click
        // under the same area.
        requireView().findViewById<ImageView>(UserCenterIds.settingButton).setOnClickListener {
            PageRouter.INSTANCE.getSettingsPage().jumpTo(
                putSpmBundle(
                    Bundle(),
                    "setting",
                    "0"
                )
            )
            buildLog(false).withSpm(
                generateCurrentSpm("setting"),
                this
            ).commit()
        }

        userCenterViewModel.resultListData.observe(
            getViewLifecycleOwner()
        ) {
            // Each result replaces the whole list; rows whose type toTypeEntry does not recognise
            // are dropped.
            adapter?.setAll(it.mapNotNull(::toTypeEntry).toList())
        }

        // A header refresh rebinds only row 0, which relies on the header being the first row of
        // the list.
        userCenterViewModel.refreshHeaderData.observe(
            getViewLifecycleOwner()
        ) {
            adapter?.notifyItemChanged(0)
        }

        userCenterViewModel.loadingData.observe(
            getViewLifecycleOwner()
        ) {
            // loadComplete runs only once loading is false, but the pull-to-refresh indicator is
            // stopped on every emission, true or false.
            if (!it) {
                loadComplete()
            }

            requireView().findViewById<NestedRefreshLayout>(UserCenterIds.refreshLayout)
                .finishRefresh()
        }
    }

    // item types: 1 header, 2 title, 3 banner, 4 activity block
    private fun toTypeEntry(userCenterData: UserCenterData): TypeEntry<*>? {
        // Type 1 keeps the whole UserCenterData as row data, while types 2 to 4 hand only the
        // title, banner or block info to their holders.
        return when (userCenterData.itemType) {
            1 -> {
                TypeEntry(userCenterData, userCenterData.itemType)
            }

            2 -> {
                TypeEntry(userCenterData.title, userCenterData.itemType)
            }

            3 -> {
                TypeEntry(userCenterData.banner, userCenterData.itemType)
            }

            4 -> {
                TypeEntry(userCenterData.blockInfo, userCenterData.itemType)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Built with NewInstanceFactory, so UserCenterViewModel needs a no-argument constructor; it is
     * scoped to this fragment.
     */
    private val userCenterViewModel: UserCenterViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    /**
     * Each return to the foreground asks the view model to check for updates. With
     * my_center_force_login on and no login, login starts and a SelectBottomTab notification
     * switches the bottom tab to game_index.
     */
    override fun onForeground() {
        super.onForeground()
        userCenterViewModel.checkUpdate()
        if (isForceLogin && !UserLoginHelper.isLogin()) {
            UserLoginHelper.login()
            val bundle = Bundle()
            bundle.putString("tab", "game_index")
            GundamEnvironmentHolder.getInstance().getEnvironment().sendNotification("SelectBottomTab", bundle)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reads isHidden() rather than the hidden argument; becoming visible while logged out
        // starts login.
        if (!isHidden() && !UserLoginHelper.isLogin()) {
            UserLoginHelper.login()
        }
    }

    override fun onInitView(view: View) {
        // The order matters: the adapter and observers must exist before the first load result
        // arrives. Login is prompted only after the load request.
        initList()
        initListener()
        userCenterViewModel.loadUserCenterData()
        if (!UserLoginHelper.isLogin()) {
            UserLoginHelper.login()
        }
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        // Both account notifications call refreshList(true), whereas pull-to-refresh calls
        // refreshList() with no argument.
        when (notification?.name) {
            "action_account_login", "action_account_logout" -> userCenterViewModel.refreshList(
                true
            )

            else -> {}
        }
    }

    /**
     * Read again from the app preferences on each access, defaulting to false.
     */
    private val isForceLogin: Boolean
        get() = AppContext
            .config()
            .preferences()
            .get("my_center_force_login", false)

    override fun getBizLogPageName(): String {
        return "mycenter"
    }

    override fun getContentLayout(): Int {
        return UserCenterLayouts.content
    }

    override fun getCustomImmerseViewId(): Int {
        return UserCenterIds.immerseView
    }

    override fun getPageBgColor(): Int {
        return Color.parseColor("#FFFFFF")
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
