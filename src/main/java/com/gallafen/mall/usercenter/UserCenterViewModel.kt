package com.gallafen.mall.usercenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.model.UserCenterBizNumListResult
import com.gallafen.mall.usercenter.model.UserCenterData
import com.gallafen.mall.usercenter.model.UserCenterResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * Data of the "Mine" tab. The rows are UserCenterData items typed 1 header (user info and asset
 * grid), 2 logged-out title, 3 banner, 4 activity block. The layout comes from getMyPageLayout and
 * the counts of its blocks from getMyPageLayoutBizNum; a signed-out user gets the title
 * row only (both APIs need a session).
 */
class UserCenterViewModel : ViewModel() {

    /** The whole list, replaced on each load. */
    val resultListData = MutableLiveData<List<UserCenterData>>()

    /** The header row (row 0) changed in place (new counts). */
    val refreshHeaderData = MutableLiveData<Boolean>()

    /** true while a load runs, false when it ends. */
    val loadingData = MutableLiveData<Boolean>()

    private val api: UserCenterApi by lazy { MtopClient.create(UserCenterApi::class.java) }

    private var header: UserCenterData? = null
    private var loading = false
    private var loadJob: Job? = null

    fun loadUserCenterData() {
        refreshList(true)
    }

    /** Pull-to-refresh. */
    fun refreshList() {
        refreshList(false)
    }

    /** Reloads the page; [force] starts a new load even while one runs (sign-in / sign-out). */
    fun refreshList(force: Boolean) {
        if (loading && !force) {
            return
        }
        loadJob?.cancel()
        if (!UserLoginHelper.isLogin()) {
            loading = false
            header = null
            resultListData.value = listOf(UserCenterData().apply {
                itemType = 2
                title = "登录/注册"
            })
            loadingData.value = false
            return
        }
        loading = true
        loadingData.value = true
        loadJob = viewModelScope.launch {
            val response = try {
                api.getMyPageLayout()
            } catch (e: Exception) {
                AppLogger.error("USER_CENTER getMyPageLayout failed", e)
                null
            }
            ensureActive()
            val layout = response?.data?.result
            if (response?.isSuccess == true && layout != null) {
                resultListData.value = toRows(layout)
                loadBizNum()
            } else {
                AppLogger.warn("USER_CENTER getMyPageLayout: ${response?.code} ${response?.message}")
            }
            loading = false
            loadingData.value = false
        }
    }

    /** On each return to the page: refreshes the blocks' counts. */
    fun checkUpdate() {
        if (header != null && UserLoginHelper.isLogin() && !loading) {
            loadBizNum()
        }
    }

    private fun toRows(layout: UserCenterResult): List<UserCenterData> {
        val rows = ArrayList<UserCenterData>()
        val head = UserCenterData().apply {
            itemType = 1
            myInfo = layout.myInfo
            blockList = layout.blockList
            favoriteNotify = layout.favoriteNotify
        }
        header = head
        rows.add(head)
        if (!layout.banner.isNullOrEmpty()) {
            layout.banner?.forEachIndexed { index, info -> if (info.position == 0) info.position = index + 1 }
            rows.add(UserCenterData().apply {
                itemType = 3
                banner = layout.banner
            })
        }
        layout.activityList?.forEach { block ->
            rows.add(UserCenterData().apply {
                itemType = 4
                blockInfo = block
            })
        }
        return rows
    }

    private fun loadBizNum() {
        viewModelScope.launch {
            val response = try {
                api.getMyPageLayoutBizNum()
            } catch (e: Exception) {
                AppLogger.error("USER_CENTER getMyPageLayoutBizNum failed", e)
                null
            }
            val nums = response?.data?.result
            if (response?.isSuccess == true && nums != null) {
                applyBizNum(nums)
            }
        }
    }

    /**
     * Copies each count onto the blocks of its icon type: the header's asset grid and the activity
     * rows, whose holder shows it. The header is redrawn in place; when an activity row took a count
     * the list is handed on again, so that each row is drawn with its count.
     */
    private fun applyBizNum(nums: UserCenterBizNumListResult) {
        val head = header ?: return
        nums.favoriteNotify?.let { head.favoriteNotify = it }
        val rows = resultListData.value.orEmpty()
        val activities = rows.filter { it.itemType == 4 }.mapNotNull { it.blockInfo }
        var activityChanged = false
        nums.bizNumList?.forEach { num ->
            head.blockList?.filter { it.iconBizType != null && it.iconBizType == num.iconBizType }?.forEach {
                it.iconBizNum = num.iconBizNum
            }
            activities.filter { it.iconBizType != null && it.iconBizType == num.iconBizType }.forEach {
                it.iconBizNum = num.iconBizNum
                activityChanged = true
            }
        }
        if (activityChanged) {
            resultListData.value = rows
        } else {
            refreshHeaderData.value = true
        }
    }
}
