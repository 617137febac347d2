package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

/** Extra data of a goods search result. */
@Keep
class GoodsSearchExtData {
    /** The quick filter card, parsed into [GoodsSearchTipsResult] by the list page. */
    var hotCategoryCondition: JSONObject? = null
}
