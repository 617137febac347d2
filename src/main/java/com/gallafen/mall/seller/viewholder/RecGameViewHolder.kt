/*
 * Binds one recommended game tile with its name, icon, disabled tag and name colour. Visibility
 * events and clicks go to a GameItemListener together with the item position. A game whose id
 * equals moreGameId gets a bundled drawable icon instead of its icon URL, so callers can add a
 * "more" entry by giving it that id.
 */
package com.gallafen.mall.seller.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.seller.ColorIds
import com.gallafen.mall.seller.DrawableIds
import com.gallafen.mall.seller.LayoutIds
import com.gallafen.mall.seller.ViewIds
import com.gallafen.mall.seller.bean.SellerGame
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.DrawViewHelper

class RecGameViewHolder(itemView: View) : LogViewHolder<SellerGame?>(itemView) {
    /**
     * Reports every visibility signal from the base class, with no once-only guard.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        (listener as GameItemListener?)?.onGameVisible(itemPosition, data)
    }

    override fun onBindData(data: SellerGame?) {
        super.onBindData(data)
        val helper: DrawViewHelper = this.helper
        (helper.getView(ViewIds.GAME_NAME) as TextView).setText(data?.name)
        if (data?.gameId == ID_MORE_GAME) {
            ImageUtils.loadImage(helper.getView(ViewIds.GAME_ICON) as ImageView,
                    ImageUtils.getResourceUri(DrawableIds.MORE_GAME))
        } else {
            ImageUtils.loadImage(helper.getView(ViewIds.GAME_ICON) as ImageView, data?.iconUrl)
        }
        (helper.getView(ViewIds.DISABLED_TAG) as TextView).visibility = if (data?.enable == false) View.VISIBLE else View.GONE
        (helper.getView(ViewIds.GAME_NAME) as TextView).setTextColor(
                context
                        .getResources()
                        .getColor(if (data?.enable == false) ColorIds.COLOR_DISABLED else ColorIds.COLOR_HIGHLIGHT))
        // Each bind replaces the listener, which captures that bind's data. A null listener skips
        // the call, but a listener of another type throws ClassCastException.
        itemView.setOnClickListener(fun(it: View?) {
            if (data?.enable == true) {
                (listener as GameItemListener?)?.onGameClick(itemPosition, data)
            }
        })
    }

    companion object {
        private val LAYOUT: Int = LayoutIds.REC_GAME
        private val ID_MORE_GAME: String = "more_game"

        /**
         * 该 ViewHolder 对应的 layout id
         */
        val layoutId: Int
            get() = LAYOUT

        val moreGameId: String
            get() = ID_MORE_GAME
    }
}
