package com.gallafen.mall.onboard.api

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener

/**
 * 引导模块暴露api
 */
@Keep
interface IOnBoardService {

    /**
     * 当前选择的游戏,没有返回空
     */
    fun getCurrentSelectedGame():SimpleGameItem?

    /**
     * 已经选择的用户游戏
     */
    fun getUserSelectedGames():List<SimpleGameItem>

    /**
     * 已经选择的用户游戏id
     */
    fun getUserSelectedGameIds():List<String>

    /**
     * 添加常玩游戏
     * @param gameItem
     */
    fun addToSelectedGame(gameItem: SimpleGameItem?)

    /**
     * 检查引导
     * @param pullUpUrl 拉起连接
     * @param callback 回调
     */
    fun checkOnBoard(pullUpUrl:String?,callback: IResultListener)

    /**
     * 独立切游戏弹框
     * @param activity
     */
    fun showSwitchGameDialog(activity: FragmentActivity)

}
