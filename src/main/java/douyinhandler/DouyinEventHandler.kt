package douyinhandler

import android.content.Intent
import douyinmodel.DouyinReq
import douyinmodel.DouyinResp

/** Receives what Douyin sends back to the app: a request, an answer, or a broken intent. */
interface DouyinEventHandler {
    fun onReq(baseReq: DouyinReq)

    fun onResp(baseResp: DouyinResp)

    fun onErrorIntent(intent: Intent)
}
