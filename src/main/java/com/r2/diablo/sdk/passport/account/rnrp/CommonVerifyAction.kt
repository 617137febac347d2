/*
 * Builds a common-verify request from the constructor values and suspends on the service's
 * authenticate API to get the auth URL. It then switches to Dispatchers.Main and passes the
 * response to CommonVerifyResultHandler.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetCommonAuthUrlReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 通用核身动作：负责组装请求、调用服务端获取authUrl并在主线程处理结果。
 */
class CommonVerifyAction(
    private val service: SecurityService,
    private val authenticateToken: String,
    private val windowFeature: Int,
    private val authWay: Int,
    private val requestId: String,
    private val listener: OnSecurityStateChangeListener
) {
    /**
     * 执行通用核身请求并处理结果。
     */
    suspend fun run() {
        val dto = GetCommonAuthUrlReqDTO()
        dto.setAuthToken(authenticateToken)
        dto.setWindowFeature(windowFeature)
        dto.setAuthWay(authWay)
        // requestId goes into the request wrapper next to the DTO, not into the DTO itself.
        val apiRequestObject = MtopApiRequestObject(dto, requestId)
        val commonAuthUrlResp = service.authenticateApiKtx.getCommonAuthUrl(apiRequestObject)

        // The handler hides the loading UI and notifies the listener, so it runs on the main
        // dispatcher. The response is put in a Ref because the handler takes it in that form.
        withContext(Dispatchers.Main) {
            CommonVerifyResultHandler(listener, Ref.ObjectRef<ApiResponse<*>?>().apply { element = commonAuthUrlResp }).handle()
        }
    }
}
