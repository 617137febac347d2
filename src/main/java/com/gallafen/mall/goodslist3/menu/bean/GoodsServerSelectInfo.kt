package com.gallafen.mall.goodslist3.menu.bean

/**
 * The client / area / server choice confirmed in the server menu. tabText is what the tab shows;
 * serverIds is the comma-joined multi-selection (null for a single server).
 */
class GoodsServerSelectInfo(
    val tabText: String?,
    val serverName: String?,
    val clientId: Long?,
    val areaId: Long?,
    val serverId: Long?,
    val serverIds: String?,
)
