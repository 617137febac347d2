package com.gallafen.mall.parse.bean

import androidx.annotation.Keep

/** share.password.create: the share password made for a link, and the text to copy. */
@Keep
class CreateSharePwdBean {
    var password: String? = null
    var shareText: String? = null
    var expireTime: String? = null
}
