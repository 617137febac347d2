package com.gallafen.mall.goodslist3.game.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

/** Recommended goods of the game zone, a page at a time. */
@Keep
class GameRecommendResult {
    var goodsList: List<JSONObject>? = null
    var hasNextPage: Boolean = false
}
