/*
 * Models one game entry with its id, name, icon, tracking data and display flags. Equality and
 * hashing use only gameId and gameName, so items that differ in other fields count as equal in
 * sets and list lookups. It converts to and from SimpleGameItem, carrying id, name, icon and
 * enable, and wraps itself in a TypeEntry keyed by type.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep
import com.gallafen.common.bean.Track
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

/**
 * Game info
 */
@Keep
class GameItem {
    var pkgNames: List<String> ?= null

    var isAdd = false
    var isEditStatus = false
    var isRecommend = false

    var gameId : String ?= null
    var gameName : String ?= null
    var iconUrl : String ?= null
    var track: Track ?= null

    /**
     * Read once at construction to seed enable, so changing it later does not change enable.
     */
    var selected : Boolean ?= false

    /**
     * Passed as the entry type by toTypeEntry.
     */
    var type: Int = 2

    var firstChar: String ?= ""

    var slotId: String ?= ""
    var targetUrl: String ?= ""
    var hasExposure: Boolean = true

    /**
     * current game status
     */
    var enable : Boolean ?= selected

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GameItem

        if (gameId != other.gameId) return false
        if (gameName != other.gameName) return false

        return true
    }

    /**
     * Uses the same two fields as equals, so equal items hash alike; a null field adds 0.
     */
    override fun hashCode(): Int {
        var result = gameId?.hashCode() ?: 0
        result = 31 * result + (gameName?.hashCode() ?: 0)
        return result
    }


    fun toSimpleGameItem(): SimpleGameItem{
        // Sends enable, not selected; track, pkgNames and the flags are dropped.
        return SimpleGameItem(gameId, gameName, iconUrl, enable)
    }

    override fun toString(): String {
        return "GameItem(gameId=$gameId, gameName=$gameName, iconUrl=$iconUrl, selected=$selected, pkgNames=$pkgNames)"
    }

    fun toTypeEntry(): TypeEntry<*> {
        return TypeEntry(this, type)
    }

    companion object GameItemFactory {
        fun fromSimpleGameItem(simpleGameItem: SimpleGameItem): GameItem {
            val item = GameItem()
            item.iconUrl = simpleGameItem.iconUrl
            item.gameId = simpleGameItem.gameId
            item.gameName = simpleGameItem.gameName
            // A null enable becomes false, and the other fields keep their defaults.
            item.enable = simpleGameItem.enable ?: false
            return item
        }
    }
}
