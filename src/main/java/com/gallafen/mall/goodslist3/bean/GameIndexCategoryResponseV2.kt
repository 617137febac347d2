package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/** The platforms and categories of a game. */
@Keep
class GameIndexCategoryResponseV2 {
    var gameId: String? = null
    var platformCategoryCardCompDTOList: List<TanhaoPlatformCategoryCardCompDTO>? = null
}
