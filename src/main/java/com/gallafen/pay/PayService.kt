/*
 * Implements IPayService by dispatching on the concrete IPayInfo type: WxPayInfo goes to
 * WXPay.instance and AliPayInfo to a new AliPayProvider. Each is preceded by a pay_start event
 * tagged with the caller's from. It also supplies a new PayBridgeHandler for the H5 bridge.
 */
package com.gallafen.pay

import android.app.Activity
import com.gallafen.common.stat.StatTracker
import com.gallafen.pay.api.AliPayInfo
import com.gallafen.pay.api.IPayCallback
import com.gallafen.pay.api.IPayInfo
import com.gallafen.pay.api.IPayService
import com.gallafen.pay.api.WxPayInfo
import com.gallafen.pay.wx.WXPay
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import pay.alipay.AliPayProvider

@ServiceRegister(serviceInterface = IPayService::class)
class PayService: IPayService {

    /**
     * A null payInfo, or any other type, falls to the else branch and fails with code 1001 through
     * the callback.
     */
    override fun pay(activity: Activity?, payInfo: IPayInfo?, callback: IPayCallback?, from: String?) {
        when(payInfo){
            is WxPayInfo -> {
                StatTracker.event("pay_start").add("type", "wxpay").add("from", from).commit()
                // The WX path is given a null activity; the Alipay path receives the caller's
                // activity.
                WXPay.instance.pay(null, payInfo, callback, from)
            }
            is AliPayInfo -> {
                StatTracker.event("pay_start").add("type", "alipay").add("from", from).commit()
                AliPayProvider().pay(activity, payInfo, callback, from)
            }
            else -> {
                callback?.onFail("1001", "订单信息不能为空")
                StatTracker.event("pay_fail").add("code", "1001").add("from", from).add("message", "orderInfo_error").commit()
            }
        }
    }

    override fun getPayBridgeHandler(): BaseBridgeHandler? {
        return PayBridgeHandler()
    }
}
