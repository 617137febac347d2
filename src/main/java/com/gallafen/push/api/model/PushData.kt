package com.gallafen.push.api.model

import java.io.Serializable

/**
 * What a push shows and opens: ids, image, style (1 = in-app top message), the page to open,
 * the peer user and free extension JSON.
 */
class PushData : Serializable {
    var msgId: String? = null
    var pushId: String? = null
    var imgUrl: String? = null
    var showStyle: Int? = null
    var navigationUrl: String? = null
    var userId: String? = null
    var extension: String? = null
}
