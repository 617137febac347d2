/*
 * Holds the WeChat order fields that WXPay copies into a PayReq. The JSONField names bind the JSON
 * keys package, noncestr and prepayid to these properties when fastjson reads or writes the
 * object.
 */
package com.gallafen.pay.api

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

/**
 * 微信支付订单信息
 */
@Keep
class WxPayInfo : IPayInfo {
    var appid: String? = null
    @JSONField(name = "package")
    var packageValue : String? = null
    var callbackResult: String? = null
    var callbackUrl: String? = null

    // 商家id
    var partnerid: String? = null
    @JSONField(name = "noncestr")
    var nonceStr: String? = null
    @JSONField(name = "prepayid")
    var prepayId: String? = null

    /*签名*/
    var sign: String? = null
    var timestamp: String? = null


}
