package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

/** A card's title as the card JSON gives it: the text and an optional colour ("#RRGGBB"). */
@Keep
class CardTitle {
    var title: String? = null
    var color: String? = null
}
