package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

/** A game offered under an empty or short result, to load recommended goods of that game. */
@Keep
class GoodsGameTabBean {
    var gameId: Long? = null
    var gameName: String? = null
    var iconUrl: String? = null
    /** The list state when shown: 1 short result, 0 empty result. */
    var state: Int = 0
    var track: Track? = null
}
