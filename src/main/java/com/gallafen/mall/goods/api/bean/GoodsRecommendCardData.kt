package com.gallafen.mall.goods.api.bean

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

/** A recommendation card inside the goods list: a title, a picture and a link. */
@Keep
class GoodsRecommendCardData {
    var title: String? = null
    var subTitle: String? = null
    var imageUrl: String? = null
    var targetUrl: String? = null
    var track: Track? = null
}
