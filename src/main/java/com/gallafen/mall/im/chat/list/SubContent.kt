package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

/** The secondary line of a card: its text and an optional colour. */
@Keep
class SubContent {
    var content: String? = null
    var color: String? = null
}
