/*
 * Mutable holder for a user's profile fields, all nullable strings that start as null.
 */
package com.gallafen.mall.usercenter.api.model

import androidx.annotation.Keep

@Keep
class IMUserInfo {
    /** 用户昵称 */
    var name: String? = null
    /** 用户头像 */
    var avatar: String? = null
    var extInfo: String? = null
    var intro: String? = null
    /** uid */
    var uid: String? = null
}
