package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/** Suggested filters for an empty or short result (getLessRecommendKeyword). */
@Keep
class LessEmptyRecommendResult {
    var title: String? = null
    var recommendList: List<EmptyLessKeywordData>? = null
}
