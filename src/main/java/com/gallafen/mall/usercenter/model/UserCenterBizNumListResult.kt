package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep

/** The business counts of the "Mine" page (getMyPageLayoutBizData): one count per icon type. */
@Keep
class UserCenterBizNumListResult {
    var bizNumList: MutableList<UserCenterBlockInfo>? = null
    var favoriteNotify: GoodsFavoriteNotify? = null
}
