package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/** The suggested filters card of an empty or short result. */
@Keep
class EmptyLessKeywordGroup(
    var isLess: Boolean = false,
    var title: String? = null,
    var options: List<EmptyLessKeywordData>? = null
)
