/*
 * Callbacks for tracking hot-option cards and their options, plus a change in checked state. Each
 * card event passes the card's position.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.common.bean.Track
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean

interface HotOptionTrackListener {

    fun onCheckedChange(isChecked: Boolean)


    fun onTrackCardExpose(track: Track?, data: GoodsHotOptionBean?, cardPosition: Int, reco: Int)

    fun onTrackCardClick(track: Track?, data: GoodsHotOptionBean?, cardPosition: Int, reco: Int)

    /**
     * Unlike the card events, this one takes both the card index and the option index, so the
     * option can be located inside its card.
     */
    fun onTrackOptionExpose(
        track: Track?,
        data: GoodsHotOptionBean?,
        cardPosition: Int,
        position: Int,
        reco: Int
    )

    fun onTrackOptionClick(
        track: Track?,
        data: GoodsHotOptionBean?,
        cardPosition: Int,
        position: Int,
        reco: Int
    )

}
