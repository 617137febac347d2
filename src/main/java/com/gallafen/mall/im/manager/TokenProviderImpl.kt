/*
 * Supplies the IM SDK with access tokens. requestToken launches a coroutine on GlobalScope,
 * fetches a token for the logged-in user and device through IMInitHelper, and converts the
 * response. It then reports the result to the SDK callback and commits an "im_get_token" tracking
 * event with the duration and outcome. The callback runs on the coroutine's thread, not the
 * caller's.
 */
package com.gallafen.mall.im.manager

import android.os.SystemClock
import callback.ResultCallback
import cn.gardero.im.sdk.export.token.IMSdkToken
import cn.gardero.im.sdk.export.token.ITokenProvider
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.im.model.IMToken
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger

class TokenProviderImpl : ITokenProvider {
    override fun requestToken(deviceId: String, lastToken: IMSdkToken?, callback: ResultCallback<IMSdkToken>) {
        AppLogger.log("TAN_HAO_MSG_IM requestToken() called with: deviceId = [$deviceId], lastToken = [$lastToken], callback = [$callback]")
        // Uptime is monotonic, so the tracked duration is unaffected by wall-clock changes.
        val start = SystemClock.uptimeMillis()
        GlobalScope.launch {
            // When no user is logged in, an empty user id is still sent.
            val userId = UserLoginHelper.getUserId() ?: ""
            val apiResponse = IMInitHelper.fetchToken(userId, deviceId)
            // If the fetch or the conversion yields null, the failure callback fires and nothing
            // is tracked.
            apiResponse
                    ?.let { ResponseConverter.convert(it) }
                    ?.let { responseResult ->
                        val token = (responseResult.data as DiabloDataResult<*>?)?.result as IMToken?
                        AppLogger.log("TAN_HAO_MSG_IM requestToken ${responseResult.code}, ${responseResult.message}, token:$token")
                        val tracker = StatTracker.create("im_get_token")
                        // Success needs both a Success result and a non-null token. A Success
                        // without a token goes to onFailure with the response's code and message,
                        // yet it is still tracked with type "success".
                        if (responseResult is ResponseResult.Success && token != null) {
                            callback.onSuccess(IMSdkToken.fromRelativeExpireTime(token.accessToken, token.refreshToken, token.expiredTime))
                        } else {
                            callback.onFailure(responseResult.code, responseResult.message)
                            tracker.put("code", responseResult.code)
                            tracker.put("message", responseResult.message)
                        }
                        // The duration covers everything from the requestToken call, including
                        // coroutine start and the network fetch.
                        tracker.put("duration", SystemClock.uptimeMillis() - start)
                                .put("type", if (responseResult is ResponseResult.Success) "success" else "fail")
                                .commit()
                    }
                    ?: callback.onFailure("NONE_DATA_ERROR", "token response is null")
        }
    }

}
