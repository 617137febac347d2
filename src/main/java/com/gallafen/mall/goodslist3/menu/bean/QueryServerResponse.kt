package com.gallafen.mall.goodslist3.menu.bean

/** The flat server list of one client. */
class QueryServerResponse(
    val clientId: Long,
    val serverList: List<GoodsServerBean>,
)
