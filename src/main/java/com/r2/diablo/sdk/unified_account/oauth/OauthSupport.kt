package com.r2.diablo.sdk.unified_account.oauth

import android.os.Bundle
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import response.ApiResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** One oauth API call through the passport's safe call (network failures come back as failed answers). */
internal suspend fun <Req : CommonStepBaseReqDTO, T> safeApiCall(
    request: Req,
    block: suspend (Req) -> ApiResponse<T>?
): ApiResponse<T>? = com.r2.diablo.sdk.passport.account.core.ktx.safeApiCall(request) { block(request) }

/** Resumes the waiting bind flow with the verification page's result Bundle. */
internal class ResultBundleCallback(private val continuation: Continuation<Bundle?>) : IResultListener.ResultCallback() {
    override fun onResultCallback(result: Bundle?) {
        continuation.resume(result)
    }
}
