/*
 * Registers the goods list service implementation, which hands every URL check and parse to
 * GoodsListRouter.
 */
package com.gallafen.mall.goodslist3

import com.gallafen.mall.goodslist.api.IGoodsListService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

import router.GoodsListRouter

@ServiceRegister(serviceInterface = IGoodsListService::class)
class GoodslistService : IGoodsListService {

    override fun isGoodsListUrl(url: String?) = GoodsListRouter.isGoodsListUrl(url)

    override fun parseGoodsListAction(url: String?) = GoodsListRouter.parseGoodsListAction(url)

    override fun parseGoodsListBundle(url: String?) = GoodsListRouter.parseGoodsListBundle(url)

    /**
     * Builds a new GoodsListBridgeHandler on every read, so no two callers share one handler
     * instance.
     */
    override val goodsListBridgeHandler: BaseBridgeHandler
        get() = GoodsListBridgeHandler()
}
