/*
 * Submits a third-party account binding: it requires an "authCode" map entry, sends it with the
 * token through OauthHelper.repository, then reports to the listener on the main dispatcher.
 * Success needs both a successful response and a SubmitBindThirdPartyRespDTO payload; every other
 * outcome calls onFail.
 */
package com.r2.diablo.sdk.unified_account.oauth

import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitBindThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun submitBindingInfo(
  map: Map<String, String>,
  token: String,
  listener: PassportOauthInterface.OauthListener?,
  oauthSite: String,
) {
  // Only a missing key fails here, before any request; a key with any value, even empty, goes on
  // to the request.
  if (!map.containsKey("authCode")) {
    withContext(Dispatchers.Main) {
      PassportLog.info("submitBindingInfo onFail")
      listener?.onFail(oauthSite, "BINDING_AUTH_CODE_IS_NULL", "authCode is null")
    }
    return
  }
  val authCode = map["authCode"] ?: ""
  val res = OauthHelper.repository.submitBindThirdParty(token, authCode)
  // If the response is null or its result is not a ClientResultDTO, onFail receives
  // "NONE_DATA_ERROR" and the fallback message.
  val resCode = (res?.result as? ClientResultDTO)?.code ?: "NONE_DATA_ERROR"
  val resMsg = (res?.result as? ClientResultDTO)?.msg ?: "接口返回数据为空"
  val data = (res?.result as? ClientResultDTO)?.data as? SubmitBindThirdPartyRespDTO
  // A successful status whose data is missing or of another type still ends in onFail, with the
  // response's own code and message.
  if (res.isSuccess() && data != null) {
    withContext(Dispatchers.Main) {
      PassportLog.info("submitBindingInfo onSuccess")
      listener?.onSuccess(oauthSite, map)
    }
    return
  } else {
    withContext(Dispatchers.Main) {
      PassportLog.info("submitBindingInfo onFail $res")
      listener?.onFail(oauthSite, resCode, resMsg)
    }
    return
  }
}
