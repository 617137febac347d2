package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep

/** Whether a favourite goods item dropped in price (shown as a "降价" badge on the favourites icon). */
@Keep
class GoodsFavoriteNotify {
    var isShowBadge: Boolean? = null
}
