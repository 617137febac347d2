package com.gallafen.mall.goodslist3.game.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

/** The game zone layout: its components in order. */
@Keep
class GameRecHomeLayoutResult {
    var components: List<JSONObject>? = null
}
