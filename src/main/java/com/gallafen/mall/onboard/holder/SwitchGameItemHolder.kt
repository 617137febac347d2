/*
 * Binds one entry of the game switcher: name, icon, a mark and bold text at position 0, and a
 * greyed name with a tip for disabled games. Exposure and click events go to StatTracker with the
 * same spm path and the same name, id and position fields, keyed by itemPosition. After logging, a
 * click passes the parent a SimpleGameItem converted from the bound GameItem through
 * SwitchGameItemListener.
 */
package com.gallafen.mall.onboard.holder

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.onboard.GameLayouts
import com.gallafen.mall.onboard.GameViewIds
import com.gallafen.mall.onboard.OnBoardColors
import com.gallafen.mall.onboard.OnBoardDrawables
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder

class SwitchGameItemHolder(itemView: View) : LogViewHolder<GameItem>(itemView) {

    companion object {

        private val LAYOUT: Int = GameLayouts.itemSwitchGame

        fun getLayout(): Int {
            return LAYOUT
        }
    }

    /**
     * data is read with ?. here, so a null item yields null name and id values instead of
     * throwing.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()

        StatTracker.exposure()
                .spm("home", "game", itemPosition.toString())
                .put("game_name", data?.gameName)
                .put("game_id", data?.gameId)
                .put("position", itemPosition)
                .commit()
    }

    override fun onBindData(data: GameItem?) {
        super.onBindData(data)
        if (data == null) {
            return
        }
        // Reads helper into a local once, so the getView calls below all use that reference.
        val helper = helper

        (helper.getView(GameViewIds.switchGameName) as TextView).text = data.gameName

        // the "more games" entry uses a bundled icon instead of a remote one
        if (data.gameName == "更多游戏") {
            ImageUtils.loadImage(helper.getView(GameViewIds.switchGameIcon) as ImageView,
                    ImageUtils.toResourceUrl(OnBoardDrawables.onBoardImageC))
        } else {
            ImageUtils.loadImage(helper.getView(GameViewIds.switchGameIcon) as ImageView, data.iconUrl)
        }

        (helper.getView(GameViewIds.firstItemMark) as ImageView).visibility = if (itemPosition == 0) View.VISIBLE else View.GONE

        (helper.getView(GameViewIds.disabledTip) as TextView).visibility = if (data.enable == false) View.VISIBLE else View.GONE

        (helper.getView(GameViewIds.switchGameName) as TextView).setTextColor(
                context.resources.getColor(
                        if (data.enable == false) {
                            // Only an explicit false greys the name; a null enable flag counts as
                            // enabled, which matches how the disabled tip is shown.
                            OnBoardColors.onBoardColorSecondary
                        } else {
                            OnBoardColors.onBoardColorPrimary
                        })
        )

        // Both branches set the typeface because holders are recycled, and a row that was once
        // bound at position 0 would otherwise keep bold text.
        if (itemPosition == 0) {
            (helper.getView(GameViewIds.switchGameName) as TextView).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            (helper.getView(GameViewIds.switchGameName) as TextView).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        // The click event repeats the exposure fields, so click and exposure records can be
        // matched by position.
        itemView.setOnClickListener {
            StatTracker.click()
                    .spm("home", "game", itemPosition.toString())
                    .put("game_name", data.gameName)
                    .put("game_id", data.gameId)
                    .put("position", itemPosition)
                    .commit()

            val listener =  getListener<SwitchGameItemListener>()
            if (listener != null) {
                // currentSelected is always true from this holder, and the listener gets the
                // converted SimpleGameItem rather than the GameItem itself.
                listener.onItemClick(data.toSimpleGameItem(),
                        true,
                        getItemPosition())
            }
        }
    }
}
