package com.gallafen.mall.goodslist3.menu.bean

/**
 * The servers of one client grouped by area: areaList holds the areas (each with its servers as
 * children), serverList every server of every area.
 */
class QueryAreaResponse(
    val clientId: Long,
    val areaList: List<GoodsServerBean>,
    val serverList: List<GoodsServerBean>,
)
