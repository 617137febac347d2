package com.gallafen.mall.bean

import androidx.annotation.Keep

/** The floating ball component answered by getFloatingBall: its image and where a tap leads. */
@Keep
class FloatingBallDTO {
    var imageUrl: String? = null
    var jumpUrl: String? = null
}
