/*
 * Binds a GameItem into a hot-game grid cell, showing its name, its icon and an add icon whose
 * image depends on whether the game is selected. Clicks and delayed visibility are forwarded to
 * the attached SelectGameItemListener. After reporting visibility, the item is flagged as exposed.
 */
package com.gallafen.mall.onboard.holder

import android.view.View
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.GameLayouts
import com.gallafen.mall.onboard.GameViewIds
import com.gallafen.mall.onboard.OnBoardDrawables
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder

class HotGameItemHolder(itemView: View) : LogViewHolder<GameItem>(itemView) {

    private var addIconView: ImageView? = null

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // The cast throws if a listener of another type is attached. The shown event always passes
        // true as the selected flag, whatever the item's state.
        val listener = getListener() as SelectGameItemListener?
        listener?.onItemShown(getData(), true, getItemPosition())

        // 标记为已曝光
        getData().hasExposure = true
    }

    override fun onBindData(item: GameItem?) {
        super.onBindData(item)
        item?.let { game->
            // 游戏名加载
            addIconView = getHelper().findView(GameViewIds.addIconView) as ImageView
            getHelper().setText(GameViewIds.gameName, game.gameName)
            // 游戏图标加载
            ImageUtils.loadImage(getHelper().findView(GameViewIds.gameIcon) as ImageView, game.iconUrl)

            // A null selected counts as false. The value is captured at bind time, so a click
            // reports the state from the last bind, not any later change.
            val isSelect = game.selected?:false
            // 设置点击事件
            itemView.setOnClickListener {
                val listener = getListener() as SelectGameItemListener?
                listener?.onItemClick(game,isSelect,getItemPosition())
            }
            // 根据选中状态设置添加图标
            if(isSelect){
                ImageUtils.loadImage(getHelper().findView(GameViewIds.addIconView) as ImageView, ImageUtils.getResourceUrl(
                    OnBoardDrawables.onBoardImageB
                ))
            }else{
                ImageUtils.loadImage(getHelper().findView(GameViewIds.addIconView) as ImageView, ImageUtils.getResourceUrl(
                    OnBoardDrawables.onBoardImageA))
            }

        }

    }

    companion object {
        private val LAYOUT: Int = GameLayouts.hotGameItem
    }
}
