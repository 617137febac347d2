package com.gallafen.mall.login

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.r2.diablo.sdk.passport.account.member.MemberComponent
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.MtopResponse
import passport.PassportComponents

/**
 * Watches the app's mtop answers: when the gateway says the session is no longer valid (it was
 * taken over or expired), the passport session is dropped as a kick-off.
 */
class MTopLoginSessionInvalidIntercept : Interceptor {

    override fun intercept(chain: Interceptor.Chain): MtopResponse? {
        val response = chain.proceed(chain.request())
        check(response)
        return response
    }

    override fun interceptWithCallback(chain: Interceptor.Chain, listener: IRemoteBaseListener?) {
        chain.enqueue(chain.request(), object : IRemoteBaseListener {
            override fun onSuccess(response: MtopResponse) {
                listener?.onSuccess(response)
            }

            override fun onError(response: MtopResponse) {
                check(response)
                listener?.onError(response)
            }
        })
    }

    private fun check(response: MtopResponse?) {
        val code = response?.retCode ?: return
        if (code in SESSION_INVALID_CODES) {
            (PassportComponents.instance().memberComponent as? MemberComponent)?.kickOff(code)
        }
    }

    companion object {
        val SESSION_INVALID_CODES = setOf("FAIL_SYS_SESSION_EXPIRED", "FAIL_SYS_SESSION_INVALID", "SESSION_KICK_OFF")
    }
}
