/*
 * A plain holder whose single list stays null until a response fills it.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/** Hot search words. */
@Keep
class RecommendResult {
    var hotKeywords: List<String>? = null
}
