package apiresult

import response.ApiResponse
import wg.LoginCodeCallback

/** A login page's API call: loading is on while it runs; failures come back as failed ApiResponses. */
suspend fun <T> safeApiCall(safeExt: LoginCodeCallback?, block: suspend () -> ApiResponse<T>?): ApiResponse<T>? =
    com.r2.diablo.sdk.passport.account.core.ktx.safeApiCall(null, safeExt, block)
