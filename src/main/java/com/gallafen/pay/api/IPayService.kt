package com.gallafen.pay.api

import android.app.Activity

import androidx.annotation.Keep

import com.r2.diablo.base.webview.handler.BaseBridgeHandler

/**
 * 支付服务
 */
@Keep
interface IPayService {

    /**
     * 获取bridge handler
     */
    fun getPayBridgeHandler(): BaseBridgeHandler?
    /**
     * 发起支付
     */
    fun pay(activity: Activity?, payInfo: IPayInfo?, callback: IPayCallback?, from: String?)

}
