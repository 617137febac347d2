/*
 * Groups the user center's server data: profile, title, favorite notice, banners and blocks, all
 * nullable except itemType, which starts at 4.
 */
package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep

import com.gallafen.mall.ui.banner.model.CommonBannerInfo

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
class UserCenterData {//个人中心服务端数据类型

    var myInfo: SimpleUserInfo? = null
    var title: String? = ""
    var favoriteNotify: GoodsFavoriteNotify ?= null
    var banner: MutableList<CommonBannerInfo>? = null
    var blockList: MutableList<UserCenterBlockInfo>? = null
    var blockInfo: UserCenterBlockInfo? = null
    var itemType = 4
}
