/*
 * Bridges an IResultListener result callback into a suspended coroutine by resuming the stored
 * continuation with the received Bundle.
 */
package com.r2.diablo.sdk.unified_account.oauth

import android.os.Bundle
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import logging.AppLogger
import wg.LoginCodeCallback

class SafeApiCallResultListener(
    private val continuation: Continuation<Bundle?>,
    private val safeExt: LoginCodeCallback?,
    private val nextUrl: String?
) : IResultListener.ResultCallback() {

    /**
     * Sets resultReceived to true before resuming. A null bundle is resumed as null, and a
     * continuation can be resumed only once.
     */
    override fun onResultCallback(result: Bundle?) {
        AppLogger.log("safeApiCall resumeCoroutine time ${System.currentTimeMillis()}")
        safeExt?.resultReceived?.postValue(true)
        //不处理错误,只转发
        continuation.resume(result)
    }
}
