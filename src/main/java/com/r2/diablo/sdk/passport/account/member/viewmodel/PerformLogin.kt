/*
 * Sends one login request, chosen by pairing the login type with the request DTO class. It then
 * turns the response into a LoginResult on loginResultLive, a fail event to MemberNotifyService, a
 * login_end stat and a business log. Loading is hidden once the request returns, before any
 * outcome is posted. A login counts as successful only when isSuccess passes, the data is non-null
 * and that data has no nextUrl. Only then is the ticket saved.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService
import loginresult.LoginResult
import kotlin.jvm.internal.Ref
import response.ApiResponse

/**
 * 登录
 */
suspend fun MainLoginViewModel.performLogin(loginType: LoginType, req: Any, loginResType: Ref.ObjectRef<com.r2.diablo.sdk.unified_account.export.entity.LoginType>, logType: String,sceneType: Int) {
    // If the type and the DTO class disagree, no request is sent and the response is null, which
    // leads to the failure branch with NONE_DATA_ERROR.
    val loginByPasswordResponse: ApiResponse<out ClientResultDTO<out LoginRespDTO>>? = when {
        loginType == LoginType.PHONE_SMS  && req is LoginWithSmsCodeReqDTO -> {
            // 验证码登录
            loginByPhoneSms(req)
        }
        loginType == LoginType.MOBILE_AUTH && req is LoginWithAuthCodeReqDTO -> {
            // 一键登录
            loginByMobileAuth(req)
        }
        loginType == LoginType.PHONE_PASSWORD && req is LoginByPasswordReqDTO -> {
            // 密码登录
            loginByPassword(req)
        }
        else -> {
            // 登录类型与请求不匹配
            null
        }
    }

    // 隐藏loading
    showLoading(false)

    val loginRespDTO = if (isSuccess(loginByPasswordResponse)) {
        loginByPasswordResponse?.clientResult()?.data
    } else {
        null
    }
    // These fallbacks apply only when the response or its client result is null; a failed response
    // that has a code keeps that code.
    val errCode = loginByPasswordResponse?.clientResult()?.code ?: "NONE_DATA_ERROR"
    val errMsg = loginByPasswordResponse?.clientResult()?.msg ?: "接口返回数据为空"

    if (loginRespDTO == null) {
        // 登录失败
        loginResultLive.postValue(
            LoginResult(
                false,
                if (loginByPasswordResponse?.clientResult()?.msg.isNullOrEmpty())
                    "登录失败"
                else
                    "登录失败: ${loginByPasswordResponse?.clientResult()?.msg}"
            )
        )
        // 发送登录失败的事件
        MemberNotifyService.instance().onLoginFail(errCode, errMsg, loginResType.element)
        // 登录结束埋点
        LoginStatTracker.track("login_end", errCode, errMsg, false,logType).send()
        // 发送登录失败业务埋点
        loginBizLog(loginType, false, errCode, errMsg)
    } else {

        // When nextUrl is set, the else branch runs. There, errCode and errMsg in the stat and
        // business log come from the client result, not from the LOGIN_FAILED_NEED_PROCESS_NEXT
        // code sent to listeners.
        if (loginRespDTO.nextUrl.isNullOrEmpty()) {
            // 登录成功
            loginRespDTO.loginType = loginResType.element
            loginRespDTO.loginSceneType = sceneType

            // 存储登录信息
            mainLoginService.saveLoginTicket(loginRespDTO)
            loginResultLive.postValue(LoginResult(true, "登录成功"))
            // 发送登录成功业务埋点
            loginBizLog(loginType, true)

            // 登录结束埋点
            LoginStatTracker.track("login_end", success = true, res = logType).send()
        } else {
            // 有下一步的url，按登录失败处理
            PassportLog.log("MainLoginViewModel login: login failed nextUrl ${loginRespDTO.nextUrl}")
            MemberNotifyService.instance().onLoginFail("LOGIN_FAILED_NEED_PROCESS_NEXT", "need process next", loginResType.element)
            loginResultLive.postValue(LoginResult(false, "登录失败"))

            // 登录失败埋点
            LoginStatTracker.track("login_end", errCode, errMsg, false,logType).send()

            // 发送登录失败的业务埋点
            loginBizLog(loginType, false, errCode, errMsg)
        }

    }
}
