package com.gallafen.mall.goodslist3.menu

import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.gallafen.mall.goodslist3.database.GoodsServerDao

/** The menu's mtop service. */
internal fun createGoodsListMenuApi(): GoodsListMenuApi = MtopClient.create(GoodsListMenuApi::class.java)

/** The server-list cache of the app database (null when it cannot be opened). */
internal fun createGoodsServerDao(): GoodsServerDao? =
    try {
        GoodsListMenuViewModel3GoodsServerDao2()
    } catch (e: RuntimeException) {
        logging.AppLogger.log("GoodsListMenuViewModel3 server cache unavailable: $e")
        null
    }
