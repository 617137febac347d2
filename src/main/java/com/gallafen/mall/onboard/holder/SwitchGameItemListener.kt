/*
 * Callbacks carrying a SimpleGameItem, a selection flag and the row position; SwitchGameItemHolder
 * reports clicks through onItemClick.
 */
package com.gallafen.mall.onboard.holder

import com.gallafen.mall.onboard.api.SimpleGameItem

interface SwitchGameItemListener {

    fun onItemSelect(gameItem: SimpleGameItem, currentSelected: Boolean, pos: Int)

    fun onItemClick(gameItem: SimpleGameItem, currentSelected: Boolean, pos: Int)

}
