/*
 * Holds one game card's header text and images, its banners, and a list of platform entries, each
 * with its own category list.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.gallafen.mall.ui.banner.model.CommonBannerInfo

@Keep
data class TanhaoGameCardCompDTO(
    var gameId: String?,
    var topBackgroundImage: String?,
    var gameName: String?,
    var iconUrl: String?,
    var description: String?,
    var gameBanner: List<CommonBannerInfo>?,
    var platformCategoryCardCompDTOList: List<TanhaoPlatformCategoryCardCompDTO>?
)
