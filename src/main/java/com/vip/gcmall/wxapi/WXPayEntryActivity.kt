/*
 * WeChat's callback intent arrives through onCreate or onNewIntent, and handle passes it to the
 * WXPay API. The activity finishes at once when that API is null or does not handle the intent. A
 * handled intent comes back through onReq, which only finishes, or through onResp, which forwards
 * a pay response's error code and text to WXPay before finishing.
 */
package com.vip.gcmall.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.gallafen.pay.wx.WXPay
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat returns a payment's result to `<package>.wxapi.WXPayEntryActivity`. The result is handed to
 * WXPay, which answers the waiting pay callback; the activity then closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Updates getIntent to the newest callback before it is handled.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        val handled = WXPay.instance.getApi()?.handleIntent(intent, this) ?: false
        if (!handled) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXPay.instance.onPayResult(resp.errCode, resp.errStr)
        }
        finish()
    }
}
