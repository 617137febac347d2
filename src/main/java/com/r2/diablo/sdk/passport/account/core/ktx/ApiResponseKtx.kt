package com.r2.diablo.sdk.passport.account.core.ktx

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mtopsdk.mtop.domain.MtopResponse
import response.ApiResponse
import wg.LoginCodeCallback

/**
 * True when the gateway call succeeded and the passport server's own result (if any) did too.
 */
fun isSuccess(response: ApiResponse<*>?): Boolean {
    if (response == null || !response.isSuccess) {
        return false
    }
    val result = response.result
    return result !is ClientResultDTO<*> || result.isSuccess
}

@JvmName("isSuccessResponse")
fun ApiResponse<*>?.isSuccess(): Boolean = isSuccess(this)

val ApiResponse<*>?.isSuccess: Boolean
    @JvmName("isSuccessValue")
    get() = isSuccess(this)

/** The passport server's data of a successful call, else null. */
fun <T> ApiResponse<out ClientResultDTO<out T>>?.responseData(): T? =
    if (isSuccess(this)) this?.result?.data else null

/**
 * Runs one passport API call off the main thread. The request's scene and step token ride in
 * [req]; while the call runs the caller's loading flag (safeExt) is on. A call that throws comes
 * back as a failed ApiResponse; a call that got no answer is reported with the passport's
 * "ANDROID_SYS_NO_NETWORK" code, an HTTP failure with its status code, so that callers can tell a
 * network problem from a refusal.
 */
suspend fun <T> safeApiCall(
    req: CommonStepBaseReqDTO?,
    safeExt: LoginCodeCallback? = null,
    block: suspend () -> ApiResponse<T>?
): ApiResponse<T>? {
    safeExt?.loadingLiveData?.postValue(true)
    val response = try {
        withContext(Dispatchers.IO) { block() }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        PassportLog.error("safeApiCall ${req?.javaClass?.simpleName} failed: $e")
        ApiResponse.failure<T>("ANDROID_SYS_NO_NETWORK", e.message ?: e.toString())
    } finally {
        safeExt?.loadingLiveData?.postValue(false)
    }
    safeExt?.resultReceived?.postValue(true)
    return normalize(response)
}

/** Local transport failures carry the passport's network codes. */
internal fun <T> normalize(response: ApiResponse<T>?): ApiResponse<T>? {
    if (response == null || response.isSuccess) {
        return response
    }
    return when (response.code) {
        MtopResponse.NETWORK_ERROR -> ApiResponse.failure(
            "ANDROID_SYS_NO_NETWORK", response.message, response.statusCode, response.api,
            response.version, response.data, response.throwable
        )
        MtopResponse.HTTP_ERROR -> ApiResponse.failure(
            response.statusCode.toString(), response.message, response.statusCode, response.api,
            response.version, response.data, response.throwable
        )
        else -> response
    }
}
