package com.gallafen.mall.onboard.model

import androidx.annotation.Keep

/** One hot game of game.hot.get. */
@Keep
class HotGameItem {
    var gameId: String? = null
    var gameName: String? = null
    var iconUrl: String? = null
    var pkgNames: List<String>? = null
    var isRecommend: Boolean = false
    var targetUrl: String? = null

    /** The game as a list row (type 2, enabled). */
    fun toGameItem(): GameItem = GameItem().also {
        it.gameId = gameId
        it.gameName = gameName
        it.iconUrl = iconUrl
        it.pkgNames = pkgNames
        it.isRecommend = isRecommend
        it.targetUrl = targetUrl
        it.enable = true
    }
}
