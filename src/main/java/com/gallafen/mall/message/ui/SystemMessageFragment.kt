/*
 * Shows the paginated list of system messages. The pagination base class asks for pages through
 * requestRemoteData, the view model loads them into pageDataLive, and that LiveData feeds
 * messageAdapter. A logout notification clears the adapter and sets changeLogin. The next
 * onForeground then does a full refresh. On later visits, page 1 is reloaded whenever the system
 * message badge count is above zero.
 */
package com.gallafen.mall.message.ui

import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import com.algame.badge.count.BadgeCountManager
import com.gallafen.mall.message.MessageAdapterCreatorManager
import com.gallafen.mall.message.MessageColors
import com.gallafen.mall.message.MessageLayouts
import com.gallafen.mall.message.api.MessageType
import com.gallafen.mall.message.bean.SysMesDto
import com.gallafen.mall.message.viewholder.SystemMessageViewHolder
import com.gallafen.mall.message.viewmodel.SystemMessageViewModel
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.gallafen.mall.pagination.PageData
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications
import logging.AppLogger

/**
 * onNotify reacts to this same action string.
 */
@RegisterNotifications("action_account_logout")
class SystemMessageFragment : LiveDataPaginationFragment<SysMesDto>() {

    private val mViewModel : SystemMessageViewModel by viewModels()
    private val adapterCreator by lazy { MessageAdapterCreatorManager.getInstanceLazy().getCreators(MessageType.SYSTEM) }
    /**
     * onNotify sets this on logout, and the next onForeground uses it and resets it.
     */
    private var changeLogin = false
    /**
     * Stays true until the first onForeground ends, so the badge check is skipped on the first
     * visit.
     */
    private var  isFirstForeground = true
    override fun onForeground() {
        super.onForeground()
        AppLogger.log("SystemMessageFragment: onForeground")
        // Reload when new system messages are waiting or the account changed
        if ((!isFirstForeground && BadgeCountManager.instance.getBadgeCount("systemMessage") > 0) || changeLogin) {
            // An account change takes priority over the badge. With a badge count of 3 and no
            // logout, only page 1 is reloaded through the view model. After a logout, remoteData
            // runs with refresh instead.
            if (changeLogin){
                remoteData(refresh = true)
            }else {
                mViewModel.loadSystemMessageList(1, adapterCreator)
            }
            // Cleared on both paths, so one logout causes only one reload.
            changeLogin = false
        }
        if (isFirstForeground){
            isFirstForeground = false
        }
    }

    private val messageAdapter by lazy{
        val context = requireContext()
        // Every item maps to view type 0, the only layout registered on the factory.
        val factory = ItemViewHolderFactory<SysMesDto> { _, _ -> 0 }
        factory.add(0, MessageLayouts.item_system_message, SystemMessageViewHolder::class.java)
        RecyclerViewAdapter(context, factory)
    }
    override fun getPageBgColor(): Int = resources.getColor(MessageColors.page_bg)

    override fun isImmerse(): Boolean = true

    override fun loadingLayout(): Int = MessageLayouts.layout_message_loading

    override fun getBizLogPageName(): String = "tanhao_internalmessage"

    override fun getContentAdapter(): RecyclerViewAdapter<SysMesDto> = messageAdapter

    override fun getContentLayout(): Int = MessageLayouts.fragment_system_message

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun getPaginationDataLiveData(): LiveData<ResponseResult<PageData<SysMesDto>>> = mViewModel.pageDataLive

    /**
     * The page number comes from the base class, and the SYSTEM creators are passed along with
     * each request.
     */
    override fun requestRemoteData(pageNumber: Int) {
        mViewModel.loadSystemMessageList(pageNumber, adapterCreator)
    }

    override fun onNotify(notification: Notification2?){
        if (notification == null) {
            return
        }
        if (notification.action == "action_account_logout") {
            changeLogin = true
            // Clearing here keeps the previous account's messages off screen until the refresh on
            // the next foreground.
            messageAdapter.clear()
        }
    }
}
