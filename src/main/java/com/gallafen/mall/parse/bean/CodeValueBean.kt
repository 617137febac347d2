package com.gallafen.mall.parse.bean

import androidx.annotation.Keep

/** config.getWapToAppJumpInfoByCode: the app page a web code stands for. */
@Keep
class CodeValueBean {
    var code: String? = null
    var value: String? = null
    var targetUrl: String? = null
}
