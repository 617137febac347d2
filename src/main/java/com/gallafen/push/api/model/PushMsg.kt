package com.gallafen.push.api.model

import java.io.Serializable

/** The body of a push message: title, text and the business extras. */
class PushMsg : Serializable {
    var title: String? = null
    var text: String? = null
    var exts: PushMsgExts? = null
}
