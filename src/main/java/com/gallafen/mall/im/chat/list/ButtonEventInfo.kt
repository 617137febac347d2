/*
 * A @Keep holder for a button's event: an action string and a fastjson JSONObject of parameters,
 * both nullable and null by default.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

@Keep
class ButtonEventInfo {

    var action: String? = null
        get() = field
        set(value) {
            field = value
        }
    var params: JSONObject? = null
        get() = field
        set(value) {
            field = value
        }
}
