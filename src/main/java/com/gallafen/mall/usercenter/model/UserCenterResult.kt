package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep
import com.gallafen.mall.ui.banner.model.CommonBannerInfo

/**
 * The "Mine" page layout (getMyPageLayout): the header's user info and asset grid, the banner
 * slides and the activity blocks.
 */
@Keep
class UserCenterResult {
    var myInfo: SimpleUserInfo? = null
    var blockList: MutableList<UserCenterBlockInfo>? = null
    var banner: MutableList<CommonBannerInfo>? = null
    var activityList: MutableList<UserCenterBlockInfo>? = null
    var favoriteNotify: GoodsFavoriteNotify? = null
}
