/*
 * Binds a SimpleGameItem's name and icon into a cell and reports to a SwitchGameItemListener.
 * Delayed visibility goes out as onItemSelect and clicks as onItemClick. Both pass true as the
 * selected flag, and no exposure flag is set.
 */
package com.gallafen.mall.onboard.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.GameLayouts
import com.gallafen.mall.onboard.GameViewIds
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.stat.LogViewHolder

class OnBoardSelectHolder(itemView: View?) : LogViewHolder<SimpleGameItem>(itemView) {

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // With the nullable cast, a missing listener is skipped, but a listener of another type
        // throws.
        val listener = getListener() as SwitchGameItemListener?
        listener?.onItemSelect(getData(), true, getItemPosition())
    }


    override fun onBindData(item: SimpleGameItem?) {
        super.onBindData(item)
        item?.let { game->
            // 游戏名加载
            getHelper().findView<View>(GameViewIds.gameNameText).apply {
                // The cast lets the following text assignment treat the found view as a TextView.
                this as TextView
                text = item.gameName
            }
            // 游戏图标加载
            ImageUtils.loadImage(getHelper().findView(GameViewIds.onBoardIcon) as ImageView, item.iconUrl)

            // 设置点击事件
            itemView.setOnClickListener {
                // The click always reports the item as selected.
                val listener = getListener() as SwitchGameItemListener?
                listener?.onItemClick(game,true,getItemPosition())
            }

        }

    }



    companion object {
        private val LAYOUT: Int = GameLayouts.onBoardSelect


        fun getLayout(): Int {
            return LAYOUT
        }
    }
}
