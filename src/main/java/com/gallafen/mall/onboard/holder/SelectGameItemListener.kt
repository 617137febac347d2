/*
 * Callbacks a selectable game row sends; currentSelected is the item's selection state when the
 * row was shown or bound.
 */
package com.gallafen.mall.onboard.holder

import com.gallafen.mall.onboard.model.GameItem

interface SelectGameItemListener {

    fun onItemShown(gameItem: GameItem, currentSelected: Boolean, pos: Int)

    fun onItemClick(gameItem: GameItem, currentSelected: Boolean, pos: Int)
}
