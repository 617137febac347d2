package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

/** Tells a goods search that found few (lessResult) or no (emptyResult) goods what to offer. */
@Keep
class GoodsLessEmptyResult {
    var lessResult: Boolean = false
    var emptyResult: Boolean = false
    /** The goods already shown, to leave out of the recommended goods. */
    var excludeFilterLessGoods: String? = null
    var lessGoodsGameList: List<GoodsGameTabBean>? = null
    var track: Track? = null
}
