package com.gallafen.pay.api

import androidx.annotation.Keep

/**
 * A WeChat mini-program to open (or pay in), as the page sends it: the mini-program's original id
 * ([userName]), the page [path] inside it, its [miniprogramType] (0 release, 1 test, 2 preview) and,
 * for the pre-pay page, the order [url].
 */
@Keep
class WxMiniProgramPayInfo : IPayInfo {
    var userName: String? = null
    var path: String? = null
    var miniprogramType: Int = 0
    var url: String? = null
}
