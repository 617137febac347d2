package com.gallafen.mall.goodslist3.menu.bean

/**
 * The estimated goods count for a filter selection: countDesc is shown on the confirm button, and
 * emptyToast is shown when isEmpty.
 */
class GoodsEstimate {
    var count: Long? = null
    var countDesc: String? = null
    var isEmpty: Boolean? = null
    var emptyToast: String? = null
}
