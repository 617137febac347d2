/*
 * A @Keep bean holding card text, its color string and a wholeBlock flag; wholeBlock defaults to
 * false, while the other two default to null.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

@Keep
class CardContent {
    var content: String? = null
        get() = field
        set(value) {
            field = value
        }
    var color: String? = null
        get() = field
        set(value) {
            field = value
        }
    var wholeBlock: Boolean? = false
        get() = field
        set(value) {
            field = value
        }
}
