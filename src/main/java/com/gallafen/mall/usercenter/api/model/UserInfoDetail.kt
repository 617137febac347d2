/*
 * Mutable holder for a user's account details: nullable text fields, flags that start false, and a
 * toString that prints only some of them.
 */
package com.gallafen.mall.usercenter.api.model

import androidx.annotation.Keep

@Keep
class UserInfoDetail {

    var uid: Long? = null
    var name: String? = null

    var avatar: String? = null
    var alipayAccountView: String? = null
    var viewAlipayAccount: String? = null
    /**
     * 提现相关的跳转地址
     */
    var incomeAccountUrl: String? = null

    var cert = false
    /** 是否实名认证 */
    var realName = false

    var newZhimaAuthState = false

    var needUpgrade = false
    /** 用户等级名称 */
    var levelName: String? = null
    /**
     * Prints uid, name, avatar, alipayAccountView, incomeAccountUrl and newZhimaAuthState only;
     * string fields are wrapped in single quotes, and a null prints as the text null.
     */
    override fun toString(): String {
        return "UserInfoDetail{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", alipayAccountView='" + alipayAccountView + '\'' +
                ", incomeAccountUrl='" + incomeAccountUrl + '\'' +
                ", newZhimaAuthState=" + newZhimaAuthState +
                '}';
    }
}
