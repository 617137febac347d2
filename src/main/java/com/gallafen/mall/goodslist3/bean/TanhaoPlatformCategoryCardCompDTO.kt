/*
 * Holds one platform of a game card and its categories; isSelected starts false unless given, and
 * every field may be null.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
data class TanhaoPlatformCategoryCardCompDTO(
    var platformId: Int?,
    var platformName: String?,
    var isSelected: Boolean? = false,
    var platformCategoryCardCompDTOList: List<GoodsCategoryBean>?
)
