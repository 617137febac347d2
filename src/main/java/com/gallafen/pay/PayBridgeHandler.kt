/*
 * Routes payment-related calls from H5 pages to native code. handleAsync picks a branch by method
 * name. payByWX and payByAlipay build an IPayInfo and pass it through pay() to the IPayService
 * found by ServiceLocator. bindAlipay runs an Alipay AuthTask in a coroutine, and the two
 * mini-program methods hand the parsed info to WXMiniProgram. A payment outcome reaches the page
 * by two routes: the bridge callback, and, when the caller named a callbackResult function, a
 * javascript: URL built by payCallBack and run in the source container. handleSync covers only
 * payByWXMiniProgram and returns the string true or false.
 */
package com.gallafen.pay

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.AuthTask
import logging.AppLogger
import com.gallafen.common.stat.StatTracker
import com.gallafen.container.IBrowserContainer
import com.gallafen.gcmall.wechat.miniprogram.WXMiniProgram
import com.gallafen.pay.ali.AuthResult
import com.gallafen.pay.api.AliPayInfo
import com.gallafen.pay.api.IOpenMiniProgramCallback
import com.gallafen.pay.api.IPayCallback
import com.gallafen.pay.api.IPayInfo
import com.gallafen.pay.api.IPayService
import com.gallafen.pay.api.WxMiniProgramPayInfo
import com.gallafen.pay.api.WxPayInfo
import com.r2.diablo.arch.library.base.util.ExceptionUtil
import com.r2.diablo.arch.library.base.util.JsonUtil
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger

/**
 * H5 JS call for payment
 *
 */
class PayBridgeHandler : BaseBridgeHandler(
    BaseBridgeHandler.Builder().run {
        /**
         * Each method name added here has a matching string branch in handleAsync; handleSync
         * answers only payByWXMiniProgram and passes the rest to the base class.
         */
        setHandleName("PayBridgeHandler")
        addMethod("payByAlipay")
        addMethod("payByWX")
        addMethod("payByWXMiniProgram")
        addMethod("openWXMiniProgram")
        addMethod("bindAlipay")
        setInnerObserver(true)
    }
) {

    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        // A method that matches no branch falls through without invoking the callback.
        when (method) {
            "payByWX" -> {
                try {
                    // The whole params object is mapped onto WxPayInfo, so the order fields,
                    // callbackUrl and callbackResult all sit at the top level of the H5 payload.
                    val wxPayInfo =
                        JsonUtil.parseObject(params.toString(), WxPayInfo::class.java)
                    if (wxPayInfo != null) {
                        // A missing callbackUrl becomes an empty string, which pay() treats as no
                        // redirect after success.
                        pay(wxPayInfo, wxPayInfo.callbackUrl ?: "", source, "wx_pay_fail", wxPayInfo.callbackResult, callback)
                    } else {
                        callback?.onHandlerCallback(false, "微信支付: 无支付订单信息", null)
                    }
                } catch (e: JSONException) {
                    callback?.onHandlerCallback(false, "微信支付: 数据解析错误", null)
                }
            }
            "payByAlipay" -> {
                try {
                    // Alipay reads three separate fields instead of mapping the object.
                    // orderPayInfo is the order string wrapped in AliPayInfo, while callbackUrl
                    // and callbackResult drive the post-payment redirect and the JS callback.
                    if (params != null) {
                        val callbackUrl = params.getString("callbackUrl")
                        val callbackResult = params.getString("callbackResult")
                        val orderAliInfo = params.getString("orderPayInfo")
                        val aliPayInfo = AliPayInfo(orderAliInfo)
                        pay(aliPayInfo, callbackUrl ?: "", source, "alipay_pay_fail", callbackResult, callback)
                    } else {
                        // Null params are reported to StatTracker with code -1 before the failure
                        // callback; the WX branch sends no such event.
                        StatTracker.event("pay_fail").add("type", "alipay").add("code", "-1").add("message", "orderInfo_error").commit()

                        callback?.onHandlerCallback(false, "支付宝支付: 无支付订单信息", null)
                    }
                } catch (e: JSONException) {
                    callback?.onHandlerCallback(false, "支付宝支付: 数据解析错误", null)
                }
            }
            "bindAlipay" -> {
                StatTracker.event("bindAlipay_start").commit()
                // authInfo is read before the coroutine starts. The auth call runs inside
                // GlobalScope.launch on the default dispatcher, so AuthTask.auth runs off the
                // calling thread and the callback is answered from that background thread.
                val authInfo = params?.getString("authInfo")
                GlobalScope.launch {
                    try {
                        // If the source context is not an Activity, null is passed to AuthTask;
                        // any exception that follows lands in the catch below.
                        val authTask = AuthTask(source.context as? Activity)
                        // showAlipayLoading defaults to true when the key is absent from params.
                        val showAlipayLoading = params?.getBoolean("showAlipayLoading") ?: true
                        val nativeAuthResult = authTask.auth(authInfo, showAlipayLoading)
                        Logger.log("bindAlipay: auth result received")
                        // The native result is wrapped in AuthResult and serialized, so on success
                        // the page receives a JSON string.
                        val jsonData = JSON.toJSONString(AuthResult(nativeAuthResult))
                        callback?.onHandlerCallback(true, null, jsonData)
                        StatTracker.event("bindAlipay_success").add("k1", jsonData).commit()
                    } catch (e: Exception) {
                        Logger.error(e)
                        StatTracker.event("bindAlipay_fail").add("message", ExceptionUtil.describe(e)).commit()
                        // On failure the reply carries an AuthResult object built from a fixed
                        // message, not a JSON string as on success.
                        callback?.onHandlerCallback(false, null, AuthResult("拉起支付宝SDK出错"))
                    }
                }
            }
            "payByWXMiniProgram" -> {
                try {
                    val wxMiniProgramPayInfo =
                        JsonUtil.parseObject(params.toString(), WxMiniProgramPayInfo::class.java)
                    if (wxMiniProgramPayInfo != null) {
                        // k10 = true is added to all three events in this branch;
                        // openWXMiniProgram's start event omits it, while its success and fail
                        // events carry it.
                        StatTracker.event("mini_program_start")
                            .add("type", "wchat_mini_program")
                            .add("k10", true)
                            .commit()

                        WXMiniProgram.getInstance()
                            .openMiniProgram(wxMiniProgramPayInfo, true, object : IOpenMiniProgramCallback {
                                override fun onResp(stateCode: String, extMsg: String?) {
                                    StatTracker.event("mini_program_success")
                                        .add("code", stateCode)
                                        .add("message", extMsg)
                                        .add("k10", true)
                                        .add("type", "wchat_mini_program")
                                        .commit();
                                    // Both outcomes reply with a JSONObject holding code and msg;
                                    // onResp counts as success whatever stateCode holds.
                                    callback?.onHandlerCallback(true, "", JSONObject().apply {
                                        put("code", stateCode)
                                        put("msg", extMsg)
                                    })
                                }

                                override fun onFail(errorCode: String, msg: String?) {
                                    StatTracker.event("mini_program_fail")
                                        .add("type", "wchat_mini_program")
                                        .add("code", errorCode)
                                        .add("k10", true)
                                        .add("message", msg)
                                        .commit();
                                    callback?.onHandlerCallback(false, "", JSONObject().apply {
                                        put("code", errorCode)
                                        put("msg", msg)
                                    })
                                }
                            })
                    } else {
                        callback?.onHandlerCallback(
                            false,
                            "微信小程序: 无打开信息",
                            JSONObject().run {
                                put("code", "10001")
                                put("msg", "微信小程序: 无打开信息")
                                toJSONString()
                            }
                        )
                    }
                } catch (e: Exception) {
                    // Any exception from parsing or opening is reported with its message appended
                    // to the error text.
                    callback?.onHandlerCallback(false, "调用失败:" + e.message, null)
                }
            }
            "openWXMiniProgram" -> {
                val wxMiniProgramPayInfo =
                    JsonUtil.parseObject(params.toString(), WxMiniProgramPayInfo::class.java)
                if (wxMiniProgramPayInfo != null) {
                    StatTracker.event("mini_program_start")
                        .add("type", "wchat_mini_program")
                        .commit()

                    WXMiniProgram.getInstance()
                        .openMiniProgram(wxMiniProgramPayInfo, payCallback = object : IOpenMiniProgramCallback {
                            override fun onResp(stateCode: String, extMsg: String?) {
                                StatTracker.event("mini_program_success")
                                    .add("code", stateCode)
                                    .add("message", extMsg)
                                    .add("k10", true)
                                    .add("type", "wchat_mini_program")
                                    .commit();
                                callback?.onHandlerCallback(true, "", JSONObject().apply {
                                    put("code", stateCode)
                                    put("msg", extMsg)
                                })
                            }

                            override fun onFail(errorCode: String, msg: String?) {
                                StatTracker.event("mini_program_fail")
                                    .add("type", "wchat_mini_program")
                                    .add("code", errorCode)
                                    .add("k10", true)
                                    .add("message", msg)
                                    .commit();
                                callback?.onHandlerCallback(false, "", JSONObject().apply {
                                    put("code", errorCode)
                                    put("msg", msg)
                                })
                            }
                        })
                } else {
                    callback?.onHandlerCallback(
                        false,
                        "微信小程序: 无打开信息",
                        JSONObject().run {
                            put("code", "10001")
                            put("msg", "微信小程序: 无打开信息")
                            toJSONString()
                        }
                    )
                }
            }
        }
    }

    override fun handleSync(
        source: IWVBridgeSource,
        method: String?,
        params: JSONObject?
    ): String {
        // The sync path starts the mini-program through launchPay with no result callback, so the
        // page learns only whether the info parsed: the string true or false.
        if ("payByWXMiniProgram" == method) {
            val wxMiniProgramPayInfo: WxMiniProgramPayInfo? = JsonUtil.parseObject(params.toString(), WxMiniProgramPayInfo::class.java)
            if (wxMiniProgramPayInfo != null) {
                StatTracker.event("mini_program_start")
                    .add("type", "wchat_mini_program")
                    .commit()

                WXMiniProgram.getInstance().launchPay(wxMiniProgramPayInfo)
                return "true"
            }
            return "false"
        } else {
            return super.handleSync(source, method, params)
        }
    }

    // Shared by payByWX and payByAlipay. It resolves IPayService at call time; if none is
    // registered, the ?. call skips payment and neither callback fires. The context is passed only
    // when it is an Activity, and the origin is tagged web.
    private fun pay(
        payInfo: IPayInfo,
        callbackUrl: String,
        source: IWVBridgeSource?,
        type: String,
        callbackResult: String?,
        callback: IWVBridgeHandler.Callback?
    ) {
        val payService = com.r2.diablo.arch.componnent.axis.ServiceLocator.getService(IPayService::class.java)
        payService?.pay(source?.context as? Activity, payInfo,  object :IPayCallback {
            override fun onSuccess() {
                // On success the page's JS function runs first, then the optional redirect, and
                // the bridge callback comes last.
                val json: String? = payCallBack("success", "支付成功", callbackResult)
                if (null != json) {
                    // A source that implements IBrowserContainer runs the script directly; any
                    // other source receives it as an evaluateJavascript bridge event.
                    if (source is IBrowserContainer) {
                        (source as IBrowserContainer).evaluateJavascript(json)
                    } else {
                        source?.onBridgeEvent("evaluateJavascript", json, null)
                    }
                }
                if (!TextUtils.isEmpty(callbackUrl)) { // 支付成功跳转
                    if (source is IBrowserContainer) {
                        (source as IBrowserContainer).loadUrl(callbackUrl)
                    } else {
                        source?.onBridgeEvent("loadUrl", callbackUrl, null)
                    }
                }
                callback?.onHandlerCallback(true, "", null)
            }

            override fun onFail(errorCode: String, msg: String?) {
                // An empty message is not logged, but the failure still reaches both the JS
                // function and the bridge callback with its code and msg.
                if (!TextUtils.isEmpty(msg)) {
                    AppLogger.error(msg)
                }
                val json: String? = payCallBack(errorCode, msg, callbackResult)
                if (json != null) {
                    if (source is com.gallafen.container.IBrowserContainer) {
                        (source as com.gallafen.container.IBrowserContainer).evaluateJavascript(json)
                    } else {
                        source?.onBridgeEvent("evaluateJavascript", json, null)
                    }
                }
                callback?.onHandlerCallback(false, "errorCode = $errorCode msg  = $msg", JSONObject().apply {
                    put("code", errorCode)
                    put("msg", msg)
                })
            }

            override fun cancel() {
                // Cancel answers the bridge callback before running the JS function, the reverse
                // of onSuccess and onFail, and always reports the fixed code cancel.
                callback?.onHandlerCallback(false, "取消支付", JSONObject().apply {
                    put("msg", "取消支付")
                })
                val json: String? = payCallBack("cancel", "取消支付", callbackResult)

                if (null != json) {
                    if (source is com.gallafen.container.IBrowserContainer) {
                        (source as com.gallafen.container.IBrowserContainer).evaluateJavascript(json)
                    } else {
                        source?.onBridgeEvent("evaluateJavascript", json, null)
                    }
                }
            }
        }, "web")
    }

    /*
    * 支付回调
    * */
    private fun payCallBack(code:String?, msg: String?, callbackResult: String?):String? {
        // Stays null when no callbackResult function name was given, and every caller skips the
        // script on null.
        var json: String? = null
        if (!TextUtils.isEmpty(callbackResult)) {
            val payCallback: HashMap<String, String?> = HashMap()
            payCallback["code"] = code
            payCallback["msg"] = msg
            // escape for embedding inside a single-quoted JS string literal
            val payload = JsonUtil.toJSONString(payCallback).replace("\\", "\\\\").replace("'", "\\'")
            // Backslashes are doubled before quotes are escaped, so the backslash added in front
            // of each quote is not doubled again. Example: with callbackResult onPay and msg it's,
            // the result is javascript:onPay('{…"it\'s"…}'). A JSON \" inside msg becomes \\",
            // which the single-quoted JS literal reads back as \", so the function receives valid
            // JSON.
            json = "javascript:" + callbackResult + "('" + payload + "')"
        }
        return json
    }
}
