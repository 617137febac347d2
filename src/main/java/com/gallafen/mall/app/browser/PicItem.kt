package com.gallafen.mall.app.browser

import androidx.annotation.Keep

/**
 * One picture of a page's picture list (getPics): its address.
 */
@Keep
class PicItem {
    var url: String? = null
}
