/*
 * Bridges a result-listener callback into a suspended coroutine: when the result Bundle arrives,
 * it is logged, loading is posted as true, and the continuation resumes with that Bundle.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import android.os.Bundle
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import kotlin.coroutines.Continuation
import logging.AppLogger
import wg.LoginCodeCallback

class MobileAuthResultCallback(
    private val continuation: Continuation<Any?>,
    private val safeExt: LoginCodeCallback?,
    private val nextUrl: String?
) : IResultListener.ResultCallback() {
    override fun onResultCallback(result: Bundle?) {
        AppLogger.log("safeApiCall resumeCoroutine time ${System.currentTimeMillis()}")
        // Skipped when safeExt or its loadingLiveData is null.
        safeExt?.loadingLiveData?.postValue(true)
        continuation.resumeWith(Result.success(result))
    }
}
