/*
 * Binds one selectable game row (name, icon, selected state) and forwards impressions and clicks
 * to the SelectGameItemListener that the base holder supplies. Two layouts, one for the normal
 * list and one for search results, share this binding, so the caller picks the layout and the row
 * logic stays the same. Both callbacks pass the item, its selection flag and its adapter position.
 */
package com.gallafen.mall.onboard.holder

import android.view.View
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.GameLayouts
import com.gallafen.mall.onboard.GameViewIds
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder

class SelectGameItemHolder2(itemView: View) : LogViewHolder<GameItem>(itemView) {

    companion object {

        private val LAYOUT: Int = GameLayouts.itemSelectGame

        private val LAYOUT_SEARCH: Int = GameLayouts.itemSelectGameSearch

        fun getLayout(): Int {
            return LAYOUT
        }

        fun getLayoutSearch(): Int {
            return LAYOUT_SEARCH
        }
    }

    /**
     * Reports an impression once the delayed visibility callback fires; a null selected flag is
     * sent as false, and nothing happens without a listener.
     */
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()

        val listener = getListener<SelectGameItemListener>()
        if (listener != null) {
            listener.onItemShown(data, data.selected ?: false, getItemPosition())
        }
    }

    override fun onBindData(data: GameItem?) {
        super.onBindData(data)

        if (data == null) {
            return
        }

        helper.setText(GameViewIds.gameName, data.gameName)
        ImageUtils.loadImage(helper.getView(GameViewIds.gameIcon) as ImageView, data.iconUrl)

        // A null selected flag counts as unselected, so the row shows its unselected state.
        itemView.isSelected = data.selected ?: false

        // selection state at bind time, reported with the click
        val curSelected = data.selected ?: false
        itemView.setOnClickListener {
            val listener = getListener<SelectGameItemListener>()
            if (listener != null) {
                listener.onItemClick(data, curSelected, getItemPosition())
            }
        }
    }
}
