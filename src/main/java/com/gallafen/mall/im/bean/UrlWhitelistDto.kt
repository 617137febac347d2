package com.gallafen.mall.im.bean

import androidx.annotation.Keep

/** A link the server allows as a link card (checkAndConvertUrlMessage): the link, and tips to show with it. */
@Keep
class UrlWhitelistDto {
    var url: String? = null
    var exts: Exts? = null

    @Keep
    class Exts {
        var tips: String? = null
    }
}
