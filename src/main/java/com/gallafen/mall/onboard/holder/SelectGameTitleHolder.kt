/*
 * Shows a section title row in the game selection list, using GameItem as its model and its
 * gameName as the title text.
 */
package com.gallafen.mall.onboard.holder

import android.view.View
import com.gallafen.mall.onboard.GameLayouts
import com.gallafen.mall.onboard.GameViewIds
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder

class SelectGameTitleHolder(itemView: View) : LogViewHolder<GameItem>(itemView) {

    companion object {

        private val LAYOUT: Int = GameLayouts.itemSelectGameTitle

        fun getLayout(): Int {
            return LAYOUT
        }
    }

    override fun onBindData(data: GameItem?) {
        super.onBindData(data)

        // Unlike the item holders, this has no null guard, so a null item passes null straight to
        // setText.
        helper.setText(GameViewIds.titleText, data?.gameName)
    }
}
