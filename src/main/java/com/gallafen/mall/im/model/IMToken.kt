package com.gallafen.mall.im.model

import androidx.annotation.Keep

/** The IM token the server issues (mtop.jym.appserver.imserver.token.fetch.get); expiredTime in seconds from now. */
@Keep
class IMToken {
    var accessToken: String? = null
    var refreshToken: String? = null
    var expiredTime: Long? = null

    override fun toString(): String = "IMToken(expiredTime=$expiredTime)"
}
