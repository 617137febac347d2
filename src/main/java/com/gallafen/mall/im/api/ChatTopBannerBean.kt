/*
 * Payload of one chat top banner plus the conversation id and extension filled in during
 * conversion.
 */
package com.gallafen.mall.im.api

import androidx.annotation.Keep
import com.gallafen.common.stat.PageStatProvider

@Keep
data class ChatTopBannerBean<T>(
    var data: T? = null,
    var conversationId: String? = null,
    var page: PageStatProvider? = null,
    var extension: Map<String, String>? = null,
)
