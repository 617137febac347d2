/*
 * Untyped banner data; cardType selects which registered strategy converts it.
 */
package com.gallafen.mall.im.api

import androidx.annotation.Keep

@Keep
data class ChatTopBannerTypeBean(
    var data: Any? = null,
    var cardType: String? = null,
)
