/*
 * Holds a user's profile summary as a data class whose secondary constructors fill any omitted
 * fields with fixed defaults.
 */
package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep

@Keep
data class SimpleUserInfo(
    var name: String?,
    var avatar: String?,
    var cert: Boolean?,
    var newZhimaAuthState: Boolean,
    var levelName: String?,
    var displayZmCreditGuide: Boolean = false,
    var needUpgrade: Boolean = false,
    var //微信服务号订阅消息引导
            displayWeChatSubscribeGuide: Boolean = false,
    //去绑定目标服务金额引导
    var displayBindPaymentAmountGuide: Boolean? = false,
    var tanhaoUserId: String? = null
) {

    /**
     * Passes an empty levelName and false for displayZmCreditGuide; every later field keeps its
     * declared default.
     */
    constructor(name: String?,
                avatar: String?, cert: Boolean?, newZhimaAuthState: Boolean) : this(name, avatar, cert, newZhimaAuthState, "", false)

    /**
     * Unlike the four-argument form, this sets displayZmCreditGuide to true, with empty strings
     * and false flags.
     */
    constructor() : this("", "", false, false, "", true)

}
