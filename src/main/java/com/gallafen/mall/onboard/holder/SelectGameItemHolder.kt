/*
 * Binds a GameItem into a selectable grid cell, reflecting its selected flag in the view's
 * selected state. Clicks and delayed visibility go to the attached SelectGameItemListener.
 */
package com.gallafen.mall.onboard.holder

import android.view.View
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.GameLayouts
import com.gallafen.mall.onboard.GameViewIds
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder

class SelectGameItemHolder(itemView: View) : LogViewHolder<GameItem>(itemView) {

    private var addIconView: ImageView? = null

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        val listener = getListener() as SelectGameItemListener?
        listener?.onItemShown(getData(), getData().selected?:false , getItemPosition())
    }

    override fun onBindData(item: GameItem?) {
        super.onBindData(item)
        // A null item returns early, so the views keep whatever the previous bind left in them.
        item?:return
        // 游戏名加载
        getHelper().setText(GameViewIds.gameName, item.gameName)
        // 游戏图标加载
        ImageUtils.loadImage(getHelper().findView(GameViewIds.gameIcon) as ImageView, item.iconUrl)

        // 添加图标设置
        addIconView = getHelper().findView(GameViewIds.selectAddIconView) as ImageView

        // 设置选中效果
        itemView.isSelected = item.selected?: false

        // 设置 点击事件
        val isSelect = item.selected?:false
        // isSelect is fixed at bind time, so the reported state only changes after the adapter
        // rebinds this position.
        itemView.setOnClickListener {
            val listener = getListener() as SelectGameItemListener?
            listener?.onItemClick(item, isSelect ,getItemPosition())
        }


    }

    companion object {
        private val LAYOUT: Int = GameLayouts.selectGameItem

        private val LAYOUT_SEARCH: Int = GameLayouts.selectGameItemSearch
    }
}
