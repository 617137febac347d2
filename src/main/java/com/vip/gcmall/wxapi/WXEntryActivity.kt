package com.vip.gcmall.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.gallafen.gcmall.wechat.miniprogram.WXMiniProgram
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat returns to `<package>.wxapi.WXEntryActivity` when a launched mini-program comes back; its
 * answer goes to WXMiniProgram, which answers the page that opened it. The activity then closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        val handled = WXMiniProgram.getInstance().getWxApi()?.handleIntent(intent, this) ?: false
        if (!handled) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXMiniProgram.getInstance().handleResp(resp)
        }
        finish()
    }
}
