/*
 * Launches WeChat payment through the WeChat open SDK and reports the outcome to a caller's
 * IPayCallback. One lazily created shared instance builds the SDK handle when it is constructed.
 * pay checks the order fields and WeChat support, stores the callback and source label, then sends
 * a PayReq. onPayResult takes the SDK error code, maps it to cancel, success or fail, records a
 * stat event, and clears the stored callback and source. The callback is reached only if pay
 * stored it before onPayResult runs.
 */
package com.gallafen.pay.wx

import android.app.Activity
import android.text.TextUtils

import com.gallafen.common.stat.StatTracker
import com.gallafen.pay.PaymentLauncher
import com.gallafen.pay.api.IPayCallback
import com.gallafen.pay.api.WxPayInfo
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import environment.AppContext
import logging.AppLogger

/**
 * 微信支付
 */
class WXPay : PaymentLauncher<WxPayInfo> {
    private var payInfo: WxPayInfo? = null
    private var payCallback: IPayCallback? = null
    private var from: String? = null
    private var api: IWXAPI? = null

    /**
     * If the WeChat SDK classes are absent at runtime, the NoClassDefFoundError is logged and api
     * stays null, so isWxSupported returns false.
     */
    init {
        try {
            api =
                WXAPIFactory.createWXAPI(AppContext.getInstance().getContext(), "YOUR_WX_APP_ID")
            api?.registerApp("YOUR_WX_APP_ID")
        } catch (error: NoClassDefFoundError) {
            AppLogger.error("未找到微信支付SDK")
        }
    }

    /**
     * 支付回调
     */
    fun onPayResult(errorCode: Int, errorMsg: String?) {
        // Code -2 calls cancel and 0 calls onSuccess. Every other code calls onFail with the code
        // as a string, so -3 becomes "-3".
        when (errorCode) {
            -2 -> {
                // 用户取消
                payCallback?.cancel()
                StatTracker.create("pay_cancel").put("type", "wxpay").put("from", from).commit()
            }
            0 -> {
                // 成功
                payCallback?.onSuccess()
                StatTracker.create("pay_success").put("from", from).put("type", "wxpay").commit()
            }
            -1 -> {
                // 其它错误
                payCallback?.onFail("${errorCode}", errorMsg)
                StatTracker.create("pay_fail").put("type", "wxpay").put("from", from)
                    .put("code", "${errorCode}").put("message", errorMsg).commit()
            }

            else -> {
                // 其它错误
                payCallback?.onFail("${errorCode}", errorMsg)
                StatTracker.create("pay_fail").put("type", "wxpay").put("from", from)
                    .put("code", "${errorCode}").put("message", errorMsg).commit()
            }
        }
        // After clearing, a second result for the same request reaches no callback and its stat
        // event carries a null source.
        payCallback = null
        from = null
    }

    override fun pay(activity: Activity?, payInfo: WxPayInfo, payCallback: IPayCallback?, from: String?) {
        // A null or empty value in any of these seven fields rejects the order with code 1001
        // before any state is stored, so an earlier callback stays in place.
        if (TextUtils.isEmpty(payInfo.appid) || TextUtils.isEmpty(payInfo.sign)
            || TextUtils.isEmpty(payInfo.timestamp) || TextUtils.isEmpty(payInfo.partnerid)
            || TextUtils.isEmpty(payInfo.packageValue) || TextUtils.isEmpty(payInfo.nonceStr)
            || TextUtils.isEmpty(payInfo.prepayId)
        ) {
            payCallback?.onFail("1001", "订单参数不合法")
            StatTracker.create("pay_fail").put("type", "wxpay").put("from", from).put("code", "1001").put("message", "订单信息不能为空").commit()
            return
        }
        // from is stored before the support check, so it remains set when the 1000 failure
        // returns, while payCallback is not stored in that case.
        this.from = from
        if (!isWxSupported) {
            payCallback?.onFail("1000", "暂不支持微信支付")
            StatTracker.create("pay_fail").put("type", "wxpay").put("from", from).put("code", "1000").put("message", "暂不支持微信支付").commit()
            return
        }
        this.payCallback = payCallback
        this.payInfo = payInfo
        // Each PayReq field is copied unchanged from the order, and extData is a fixed string.
        val req = PayReq()
        req.appId = this.payInfo?.appid
        req.partnerId = this.payInfo?.partnerid
        req.prepayId = this.payInfo?.prepayId
        req.packageValue = this.payInfo?.packageValue
        req.nonceStr = this.payInfo?.nonceStr
        req.timeStamp = this.payInfo?.timestamp
        req.sign = this.payInfo?.sign
        req.extData = "app data"
        api!!.sendReq(req)
    }

    /**
     * 微信是否支持
     */
    private val isWxSupported: Boolean
        private get() {
            // Returns true only when WeChat is installed and its reported API level is at least
            // this fixed threshold. A null api fails both checks and yields false.
            if (api?.isWXAppInstalled == true &&
                (api?.wxAppSupportAPI ?: 0) >= 570425345
            ) {
                return true
            }
            return false
        }

    fun getApi(): IWXAPI? {
        return api
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creation gives one shared WXPay, so concurrent pay calls overwrite the
         * same callback and source fields.
         */
        val instance: WXPay by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WXPay() }
    }
}
