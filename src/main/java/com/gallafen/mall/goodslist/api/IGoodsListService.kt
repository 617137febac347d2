/*
 * Declares the contract for recognizing goods list URLs, parsing them into a navigation action or
 * a Bundle, and supplying a web bridge handler for menu expansion.
 */
package com.gallafen.mall.goodslist.api

import android.os.Bundle

import androidx.annotation.Keep

import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

@Keep
interface IGoodsListService {

    /**
     * 判断url是否是列表页
     */
    fun isGoodsListUrl(url: String?): Boolean

    /**
     * 解析列表页url
     */
    fun parseGoodsListAction(url: String?): Navigation.Action?

    /**
     * 解析列表页url为Bundle
     */
    fun parseGoodsListBundle(url: String?): Bundle?

    // web菜单扩展bridgeHandler
    val goodsListBridgeHandler: BaseBridgeHandler
}
