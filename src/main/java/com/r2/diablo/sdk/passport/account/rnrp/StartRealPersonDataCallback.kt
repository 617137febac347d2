/*
 * Reports the end of a real-person verification to the listener held by a RealPersonStep. It also
 * commits a MetaLog "realman" record and a "realperson_end" stat. onData reports success and
 * onError reports failure, and both tag the log with methodName "startRealPersonByNative".
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import metalog.MetaLogFactory

class StartRealPersonDataCallback (private val outer: RealPersonStep) : IDataCallback<Boolean> {

    /**
     * The Boolean argument is never read, so null or false is also reported as success.
     */
    override fun onData(result: Boolean?) {
        outer.listener.onFinish(
            true,
            SecurityRespInfo.warp().apply {
                code = "SUCCESS"
                message = "实人认证成功!"
                // The step's responseData ticketId is wrapped in a fastjson object and passed to
                // the listener as a JSON string.
                val data = JSONObject().apply {
                    put("ticketId", outer.responseData.ticketId)
                }
                this.data = data.toJSONString()
            }
        )
        MetaLogFactory.build("realman", "result",
            isSuccess = true,
            methodName = "startRealPersonByNative")
            .commitToCustom()
        LoginStatTracker.trackPersonEnd("realperson_end", "SUCCESS", "实人认证成功", true, "1")
    }

    override fun onError(code: String?, errorMsg: String?, vararg extra: Any?) {
        val respInfo = SecurityRespInfo.warp()
        // The code and message are forwarded as received, including null, to both the listener and
        // the logs.
        respInfo.code = code
        respInfo.message = errorMsg
        outer.listener.onFinish(false, respInfo)
        MetaLogFactory.build("realman", "result",
            isSuccess = false,
            errorCode = respInfo.code,
            errorMessage = respInfo.message,
            methodName = "startRealPersonByNative")
            .commitToCustom()
        LoginStatTracker.trackPersonEnd("realperson_end", respInfo.code, respInfo.message,
                false, "1")
    }

}
