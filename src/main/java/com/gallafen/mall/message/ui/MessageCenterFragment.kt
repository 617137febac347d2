package com.gallafen.mall.message.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.algame.badge.count.BadgeChangeListener
import com.algame.badge.count.BadgeCountManager
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.login.api.callback.SimpleLoginCallback
import com.gallafen.mall.message.MessageAdapterCreatorManager
import com.gallafen.mall.message.MessageIds
import com.gallafen.mall.message.MessageInterceptorsManager
import com.gallafen.mall.message.MessageLayouts
import com.gallafen.mall.message.api.IMessageService
import com.gallafen.mall.message.api.MessageType
import com.gallafen.mall.tab.TabBuilder
import com.gallafen.mall.tab.TanHaoTabLayout
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import router.PageRouter as JRouter
import logging.AppLogger
import threading.MainThreadPoster
import ui.scroll.attachSingleDirectionScroll
import event.LoginEvent

class MessageCenterFragment : BaseDataFragment(), BadgeChangeListener {
    companion object {
        private const val TAG = "MessageCenterFragment"
    }

    private val adapterCreatorDelegate = lazy {
        MessageAdapterCreatorManager.getInstanceLazy().getCreators(MessageType.VIP)
    }

    private val layoutManagerDelegate = lazy {
        LinearLayoutManager(context)
    }

    private val creatorSuccessMapDelegate = lazy {
        sortedMapOf<Int, Boolean>()
    }

    private var currentIsSuccess = true

    init {
        ServiceLocator.getService(IMessageService::class.java)?.registerMessageCenterAdapterCreator(
            MessageType.VIP, BizMsgAdapterCreator()
        )
    }

    override fun getBizLogPageName(): String = "imlist"

    override fun getContentLayout(): Int {
        return MessageLayouts.fragmentMessageCenter
    }

    override fun isImmerse(): Boolean = true

    override fun lightStatusBar(): Boolean? = true

    private fun generateTabs(): List<TabBuilder> {
        return listOf(
            TabBuilder.create()
                .setCustomTitle("consult")
                .setName("售前咨询")
                .setUrl(ConsultMessageFragment::class.java.simpleName),
            TabBuilder.create()
                .setCustomTitle("trade")
                .setUrl(TradeMessageFragment::class.java.simpleName)
                .setName("订单&商品通知"),
            TabBuilder.create()
                .setCustomTitle("system")
                .setUrl(SystemMessageFragment::class.java.simpleName)
                .setName("系统消息")
        )
    }

    private fun getLayoutManager() = layoutManagerDelegate.value

    private fun getAdapterCreator() = adapterCreatorDelegate.value

    private fun getCreatorSuccessMap() = creatorSuccessMapDelegate.value

    private fun getConcatAdapter(): ConcatAdapter? {
        return if (context != null) {
            val config = ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build()
            val concatAdapter = ConcatAdapter(config)
            for (creator in getAdapterCreator()) {
                val adapter = creator.createAdapter(this@MessageCenterFragment)
                adapter?.let { concatAdapter.addAdapter(it) }
            }
            concatAdapter
        } else {
            null
        }
    }

    override fun onInitView(rootView: View) {
        showLoading()
        BadgeCountManager.registerBadgeListener("tradeMessage", this@MessageCenterFragment)
        BadgeCountManager.registerBadgeListener("consultMessage", this@MessageCenterFragment)
        BadgeCountManager.registerBadgeListener("systemMessage", this@MessageCenterFragment)

        view?.findViewById<RecyclerView>(MessageIds.recyclerView)
            ?.setLayoutManager(getLayoutManager())
        view?.findViewById<RecyclerView>(MessageIds.recyclerView)?.adapter = getConcatAdapter()
        // 关闭Item动画
        view?.findViewById<RecyclerView>(MessageIds.recyclerView)?.itemAnimator = null

        val tabLayout = requireView().findViewById<TanHaoTabLayout>(MessageIds.tabLayout)
        tabLayout.setup(
            MessageLayouts.messageTabItem,
            MessageTabViewHolder::class.java,
            requireView().findViewById<ViewPager2>(MessageIds.viewPager)
        )
        val tabs = generateTabs()
        tabLayout.setOnTabSelectedListener(object : RecyclerTabLayout.OnTabSelectedListener {
            override fun onTabSelected(
                selected: Int,
                selectedViewHolder: ItemViewHolder<*>?,
                preSelectedViewHolder: ItemViewHolder<*>?
            ) {
                AppLogger.log("main2 IndexFragment onTabSelected == $selected")
                val tabBuilder = requireView().findViewById<TanHaoTabLayout>(MessageIds.tabLayout)
                    .getItemData(selected)
                StatTracker.makeEvent("click")
                    .addSpm(
                        getBizLogPageName(),
                        "tanhao.${getBizLogPageName()}.tab.0",
                        "",
                        "",
                    )
                    .put("btn_name", tabBuilder?.resolveTitle())
                    .commit()
            }
        })
        tabLayout.eventListener = MessageTabClickListener()
        initViewPage(tabs)
        tabLayout.setData(tabs, 0)
    }

    private fun initViewPage(tabs: List<TabBuilder>) {
        val viewpager2 = view?.findViewById<ViewPager2>(MessageIds.viewPager)
        (viewpager2?.getChildAt(0) as? RecyclerView)?.let {
            it.attachSingleDirectionScroll()
            it.setItemViewCacheSize(100)
        }
        requireView().findViewById<ViewPager2>(MessageIds.viewPager).offscreenPageLimit = 1
        val adapter = object : FragmentStateAdapter(this@MessageCenterFragment) {
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> ConsultMessageFragment()
                    1 -> TradeMessageFragment()
                    else -> SystemMessageFragment()
                }
            }

            override fun getItemCount(): Int {
                return tabs.size
            }

        }
        requireView().findViewById<ViewPager2>(MessageIds.viewPager).apply {
            setSaveEnabled(false)
            setAdapter(adapter)
            setCurrentItem(0, false)
        }
    }

    override fun onForeground() {
        super.onForeground()
        if (!UserLoginHelper.isLogin()) {
            ServiceLocator.getService(ILoginService::class.java)?.login(object : SimpleLoginCallback() {
                override fun onSuccess(loginEvent: LoginEvent) {
                    initData()
                }

                override fun onCancel() {
                    super.onCancel()
                    JRouter.getIndexPage().jumpTo()
                }

                override fun onFailed(exception: Exception) {
                    super.onFailed(exception)
                    JRouter.getIndexPage().jumpTo()
                }
            })
        } else {
            initData()
        }
        MessageInterceptorsManager.getInstance().enterPage(MessageCenterFragment::class.java.name)
    }

    override fun onBackground() {
        super.onBackground()
        MessageInterceptorsManager.getInstance().leavePage(MessageCenterFragment::class.java.name)
    }

    override fun initData() {
        AppLogger.log("MessageCenterFragment: initData size ${getAdapterCreator().size}")
        val size = getAdapterCreator().size
        getAdapterCreator().forEach { messageItemAdapterCreator ->
            messageItemAdapterCreator.fetchBizData {
                AppLogger.log("MessageCenterFragment: initData isSuccess")
                // 如果所有页面已经执行完，或已有某个环节失败，可以不理会了
                if (!getCreatorSuccessMap().containsKey(messageItemAdapterCreator.priority)
                    && getCreatorSuccessMap().size != size
                    && currentIsSuccess
                ) {
                    getCreatorSuccessMap()[messageItemAdapterCreator.priority] = it
                    // 只要有某个环节失败，全局状态即为失败
                    currentIsSuccess = getCreatorSuccessMap().entries.map { it.value }.firstOrNull() {
                        !it
                    } ?: true

                    if (getCreatorSuccessMap().size == size && currentIsSuccess) {
                        loadComplete()
                        AppLogger.log("MessageCenterFragment, load page complete")
                        return@fetchBizData
                    }
                    if (!currentIsSuccess) {
                        AppLogger.log("MessageCenterFragment, load page fail")
                        pageFailStat()
                    }
                    MainThreadPoster.postDelayed(50) {
                        showContent()
                    }
                }
            }
        }
    }

    // 新消息小红点的处理逻辑
    override fun badgeChange(badgeId: String) {
        when (badgeId) {
            "tradeMessage" -> {
                val tabView =
                    view?.findViewById<TanHaoTabLayout>(MessageIds.tabLayout)?.getItemData(1)
                tabView?.position = if (BadgeCountManager.getBadgeCount("tradeMessage") <= 0) {
                    0
                } else {
                    Int.MIN_VALUE
                }
                view?.findViewById<TanHaoTabLayout>(MessageIds.tabLayout)?.notifyItemChanged(1)
            }
            "consultMessage" -> {
                val tabView =
                    view?.findViewById<TanHaoTabLayout>(MessageIds.tabLayout)?.getItemData(0)
                tabView?.position = if (BadgeCountManager.getBadgeCount("consultMessage") <= 0) {
                    0
                } else {
                    Int.MIN_VALUE
                }
                view?.findViewById<TanHaoTabLayout>(MessageIds.tabLayout)?.notifyItemChanged(0)
            }
            "systemMessage" -> {
                val tabView =
                    view?.findViewById<TanHaoTabLayout>(MessageIds.tabLayout)?.getItemData(2)
                tabView?.position = if (BadgeCountManager.getBadgeCount("systemMessage") <= 0) {
                    0
                } else {
                    Int.MIN_VALUE
                }
                view?.findViewById<TanHaoTabLayout>(MessageIds.tabLayout)?.notifyItemChanged(2)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
