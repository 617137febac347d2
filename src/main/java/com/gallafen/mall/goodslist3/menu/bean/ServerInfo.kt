package com.gallafen.mall.goodslist3.menu.bean

import java.util.Objects

/**
 * A cached server list (table tb_goods_server_info): the JSON of the servers of one game, category
 * and client. The row id is derived from those three, so storing the same list again replaces it.
 */
class ServerInfo() {
    var id: Int = 0
    var gameId: Long = 0
    var categoryId: Long = 0
    var clientId: Long = 0
    var serverJson: String? = null

    constructor(gameId: Long, categoryId: Long, clientId: Long, serverJson: String?) : this() {
        this.id = Objects.hash(gameId, categoryId, clientId)
        this.gameId = gameId
        this.categoryId = categoryId
        this.clientId = clientId
        this.serverJson = serverJson
    }
}
