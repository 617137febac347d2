/*
 * Builds the list of prompt items shown above the message categories and publishes it through
 * LiveData. The list is computed once at construction and again on each refreshMsgCategory call.
 * Each call replaces the whole list.
 */
package com.gallafen.mall.message.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gallafen.base.common.LoginUtil
import com.gallafen.mall.message.ui.BizMessageItem
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.TimeUtil
import environment.AppContext

class MsgViewModel : ViewModel() {
    private val _systemMsgListLive = MutableLiveData<List<BizMessageItem>>()

    val categoryMsgListLiveData: LiveData<List<BizMessageItem>>
        get() = _systemMsgListLive

    init {
        // setValue must run on the main thread, so this view model must be created there.
        _systemMsgListLive.value = getNewItemList()
    }

    private fun getNewItemList(): MutableList<BizMessageItem> {
        val list = mutableListOf<BizMessageItem>()
        // A logged-out user gets only the viewType 3 item. A logged-in user gets the viewType 2
        // item or an empty list.
        if (!LoginUtil.isLogin(AppContext.getInstance().getContext())) {
            //引导去开启登录
            list.add(0, BizMessageItem(viewType = 3))
        } else {
            //已经勾选了不再提醒
            val enable = ServiceLocator.getService(INotificationService::class.java)?.isNotificationEnabled() ?: false
            // The viewType 2 prompt appears only when notifications are off and the stored close
            // time is not today. A missing key reads as 0L.
            if (!TimeUtil.isToday(AppContext.getInstance().getKvCache().get("key_close_notify_prompt_time", 0L)) && !enable) {
                //引导去开启系统消息通知
                list.add(0, BizMessageItem(viewType = 2))
            }
        }
        return list
    }

    fun refreshMsgCategory() {
        // This also uses setValue, so callers must be on the main thread.
        _systemMsgListLive.value = getNewItemList()
    }

}
