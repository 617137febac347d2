package com.gallafen.mall.index.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.algame.badge.count.BadgeChangeListener
import com.algame.badge.count.BadgeCountManager
import com.gallafen.mall.index.view.BottomTabLayout
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.tab.TabBuilder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.componnent.gundamx.core.Notification
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.vip.gcmall.R
import logging.AppLogger
import router.JymPageRouter

/**
 * The home page: the bottom tabs game_index | seller | mine | message, each showing its page
 * above the tab bar. The tab to show comes from the page arguments ("tab") and from the
 * "SelectBottomTab" notification. Once the home is shown it tells the launch that the index has
 * loaded and starts the onboarding check. The message tab's cell shows the unread count of the
 * badge tree's "msgTab".
 */
@RegisterNotifications(IndexFragment.SELECT_BOTTOM_TAB)
class IndexFragment : BaseFragment(), BadgeChangeListener {

    private class Tab(val key: String, val labelRes: Int, val pageType: Navigation.PageType)

    private val tabs = listOf(
        Tab(TAB_GAME_INDEX, R.string.index_tab_game_index, JymPageRouter.GOODS_LIST_PAGE),
        Tab(TAB_SELLER, R.string.index_tab_seller, JymPageRouter.SELLER_PAGE),
        Tab(TAB_MINE, R.string.index_tab_mine, JymPageRouter.USER_CENTER_PAGE),
        Tab(TAB_MESSAGE, R.string.index_tab_message, JymPageRouter.MESSAGE_CENTER_PAGE),
    )

    private var tabLayout: BottomTabLayout? = null
    private var loadFinishSent = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_index, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layout = view.findViewById<BottomTabLayout>(R.id.index_bottom_tab)
        tabLayout = layout
        val builders = tabs.map {
            TabBuilder.create()
                .setCustomTitle(it.key)
                .setName(getString(it.labelRes))
                .setUrl(it.pageType.targetClassName)
        }
        val selected = indexOf(getBundleArguments().getString(KEY_TAB))
        layout.setOnTabSelectedListener(object : RecyclerTabLayout.OnTabSelectedListener {
            override fun onTabSelected(selected: Int, selectedViewHolder: ItemViewHolder<*>?, preSelectedViewHolder: ItemViewHolder<*>?) {
                showTab(selected)
            }
        })
        layout.setup(builders, selected)
        showTab(selected)
        BadgeCountManager.registerBadgeListener(BADGE_MSG_TAB, this)
        view.post { onIndexShown() }
    }

    override fun badgeChange(badgeId: String) {
        val layout = tabLayout ?: return
        val position = tabs.indexOfFirst { it.key == TAB_MESSAGE }
        layout.getItemData(position)?.position = BadgeCountManager.getBadgeCount(BADGE_MSG_TAB)
        layout.notifyItemChanged(position)
    }

    /** Shows the tab named [key] (game_index, seller, mine or message); other names are ignored. */
    fun selectTab(key: String?) {
        val position = tabs.indexOfFirst { it.key == key }
        if (position < 0) return
        val layout = tabLayout ?: return
        if (layout.currentItem != position) {
            layout.setCurrentItem(position, false)
        } else {
            showTab(position)
        }
    }

    private fun indexOf(key: String?): Int = tabs.indexOfFirst { it.key == key }.coerceAtLeast(0)

    private fun showTab(position: Int) {
        val tab = tabs.getOrNull(position) ?: return
        if (!isAdded) return
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        // A hidden tab page is paused (max STARTED) and resumed when shown again, so pages that
        // refresh on resume (the message centre's header rows) do so each time their tab is shown.
        for (other in tabs) {
            if (other !== tab) fm.findFragmentByTag(other.key)?.let {
                transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED)
            }
        }
        val existing = fm.findFragmentByTag(tab.key)
        if (existing != null) {
            transaction.show(existing).setMaxLifecycle(existing, Lifecycle.State.RESUMED)
        } else {
            createPage(tab)?.let { transaction.add(R.id.index_tab_container, it, tab.key) }
        }
        transaction.commitNowAllowingStateLoss()
    }

    /** The tab's page, or null when its page class is not in the app (the tab then stays empty). */
    private fun createPage(tab: Tab): Fragment? {
        return try {
            val page = Environment.createFragment(tab.pageType.targetClassName)
            val args = tab.pageType.getFixedParamsCopy()
            if (page is BaseFragment) page.setBundleArguments(args) else page.arguments = args
            page
        } catch (e: IllegalArgumentException) {
            AppLogger.warn("IndexFragment: no page for tab ${tab.key}: ${e.message}")
            null
        }
    }

    private fun onIndexShown() {
        if (loadFinishSent || !isAdded) return
        loadFinishSent = true
        sendNotification(NOTIFICATION_INDEX_LOAD_FINISH)
        val pullUpUrl = activity?.intent?.dataString ?: ""
        ServiceLocator.getService(IOnBoardService::class.java)?.checkOnBoard(pullUpUrl, object : IResultListener() {
            override fun onResult(result: Bundle?) {
                AppLogger.info("IndexFragment: onboarding checked")
                // The select-game page answered: the game index loads the game chosen now, even one
                // that was already first (choosing it again sends nothing).
                if (result?.getBoolean("onBoardPerformed") == true) sendNotification("action_switch_game")
            }
        })
    }

    override fun onNewIntent(bundle: Bundle?) {
        super.onNewIntent(bundle)
        bundle?.getString(KEY_TAB)?.let { selectTab(it) }
    }

    override fun onNotify(notification: Notification?) {
        if (notification?.name == SELECT_BOTTOM_TAB) {
            selectTab(notification.bundle?.getString(KEY_TAB))
        }
    }

    companion object {
        const val SELECT_BOTTOM_TAB = "SelectBottomTab"
        const val NOTIFICATION_INDEX_LOAD_FINISH = "notification_index_load_finish"
        const val KEY_TAB = "tab"
        const val TAB_GAME_INDEX = "game_index"
        const val TAB_SELLER = "seller"
        const val TAB_MINE = "mine"
        const val TAB_MESSAGE = "message"
        const val BADGE_MSG_TAB = "msgTab"
    }
}
