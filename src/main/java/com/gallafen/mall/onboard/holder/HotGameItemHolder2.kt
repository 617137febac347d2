package com.gallafen.mall.onboard.holder

import android.view.View
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.GameLayouts
import com.gallafen.mall.onboard.GameViewIds
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder

/**
 * Like HotGameItemHolder, but it shows a recommend tag instead of an add icon and has a public
 * getLayout for registering the layout.
 */
class HotGameItemHolder2(itemView: View) : LogViewHolder<GameItem>(itemView) {


    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        val listener = getListener() as SelectGameItemListener?
        listener?.onItemShown(getData(), true, getItemPosition())

        // 标记为已曝光
        getData().hasExposure = true
    }

    override fun onBindData(item: GameItem?) {
        super.onBindData(item)
        // 设置游戏推荐标识
        getHelper().setVisible(GameViewIds.recommendTag, item?.isRecommend ?: false)
        item?.let { game ->

            // 游戏名加载
            getHelper().setText(GameViewIds.gameName, game.gameName)
            // 游戏图标加载
            ImageUtils.loadImage(getHelper().findView(GameViewIds.gameIcon) as ImageView, game.iconUrl)

            // Captured once per bind. A click keeps reporting this value until the item is bound
            // again.
            val isSelect = game.selected?:false
            // 设置点击事件
            itemView.setOnClickListener {
                val listener = getListener() as SelectGameItemListener?
                listener?.onItemClick(game,isSelect,getItemPosition())
            }

        }

    }

    companion object {
        private val LAYOUT: Int = GameLayouts.hotGameItem2

        /**
         * Returns the layout resource to register alongside this holder class in an
         * ItemViewHolderFactory.
         */
        fun getLayout(): Int {
            return LAYOUT
        }
    }
}
