/*
 * Launches WeChat mini programs through one lazily built, process-wide instance that holds the
 * WeChat API handle, the last pay info and a pending callback. Both launch methods first check
 * that WeChat is installed and supports a high enough API level. launchPay only sends a fixed
 * prepay page with the encoded URL. openMiniProgram stores the callback, which handleResp later
 * fires with the response's extMsg and then clears.
 */
package com.gallafen.gcmall.wechat.miniprogram

import com.gallafen.common.stat.StatTracker
import com.gallafen.pay.api.IOpenMiniProgramCallback
import com.gallafen.pay.api.WxMiniProgramPayInfo
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import environment.AppContext
import logging.AppLogger
import java.net.URLEncoder

/**
 * 唤起微信小程序
 */
class WXMiniProgram {
    /**
     * Stays null when the WeChat SDK classes are missing at run time, which makes isPaySupported
     * false so both launch methods stop at their unsupported branch.
     */
    private var wxApi: IWXAPI? = null
    private var payInfo: WxMiniProgramPayInfo? = null
    /**
     * Shared between openMiniProgram and handleResp; cleared after a failed send or once
     * handleResp has delivered a response.
     */
    private var payCallback: IOpenMiniProgramCallback? = null

    companion object {
        /**
         * 延迟初始化
         */
        private val instance: Lazy<WXMiniProgram> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // SYNCHRONIZED mode makes concurrent first calls to getInstance build only one
            // instance.
            WXMiniProgram()
        }

        fun getInstance(): WXMiniProgram = instance.value
    }

    init {
        // Catching NoClassDefFoundError lets the app run without the SDK classes; wxApi then
        // simply stays null.
        try {
            wxApi = WXAPIFactory.createWXAPI(AppContext.getInstance().getContext(), "YOUR_WECHAT_APP_ID")
        } catch (e: NoClassDefFoundError) {
            AppLogger.error("未找到微信小程序SDK")
        }
    }

    // 需已安装微信且其支持的 API 版本不低于要求
    private fun isPaySupported(): Boolean =
        wxApi?.isWXAppInstalled == true && wxApi?.wxAppSupportAPI ?: 0 >= 0x25000001

    fun getWxApi(): IWXAPI? = wxApi

    fun launchPay(payInfo: WxMiniProgramPayInfo) {
        // Here unsupported devices only produce a stat event with code 10002; there is no callback
        // on this path, and payInfo keeps its previous value.
        if (!isPaySupported()) {
            StatTracker.create("mini_program_fail")
                .put("type", "wchat_mini_program")
                .put("code", "10002")
                .put("message", "暂不支持微信小程序")
                .commit()
            return
        }
        this.payInfo = payInfo

        val req = WXLaunchMiniProgram.Req()
        //小程序原始id
        req.userName = "YOUR_MINI_PROGRAM_ORIGIN_ID"
        // The URL is encoded so its own ? and & characters stay inside the url parameter; a null
        // url puts the text null into the path.
        req.path = "pages/PrePay/index?url=${payInfo.url?.let { URLEncoder.encode(it, "UTF-8") }}"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        wxApi?.sendReq(req)
    }

    fun openMiniProgram(
        payInfo: WxMiniProgramPayInfo,
        isPay: Boolean = false,
        payCallback: IOpenMiniProgramCallback?,
    ) {
        if (!isPaySupported()) {
            payCallback?.onFail("10002", "暂不支持微信小程序")
            return
        }
        this.payInfo = payInfo
        this.payCallback = payCallback

        val req = WXLaunchMiniProgram.Req()
        //小程序原始id
        req.userName = payInfo.userName
        req.path = payInfo.path
        req.miniprogramType = payInfo.miniprogramType
        // Comparing with true makes a null wxApi count as a failed send.
        val isSuc = wxApi?.sendReq(req) == true
        if (isSuc) {
            // For payments, no success is reported here and the result comes later through
            // handleResp. Non-pay launches get 10000 at once and still keep the callback.
            if (!isPay) {
                this@WXMiniProgram.payCallback?.onResp("10000", "打开成功")
            }
        } else {
            this@WXMiniProgram.payCallback?.onFail("10001", "打开失败")
            this@WXMiniProgram.payCallback = null
        }
    }

    /**
     * Passes the response's extMsg with code 10000 to the callback stored by openMiniProgram, then
     * drops it so a later response finds none.
     */
    fun handleResp(resp: BaseResp?) {
        val extMsg = (resp as WXLaunchMiniProgram.Resp).extMsg
        payCallback?.onResp("10000", extMsg)
        payCallback = null
    }
}
