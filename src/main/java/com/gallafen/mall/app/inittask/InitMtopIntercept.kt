/*
 * Launch task that initializes networking and then installs two interceptors. The mtop interceptor
 * refreshes the jym-meta and session headers and the client's session state before every request,
 * on both the blocking and the callback path. The network interceptor looks for a jym-meta header
 * that is still plain JSON, and unless that JSON opts out, it replaces the request with one whose
 * jym-meta comes from PublicParamsUtils. Both interceptors run applyMtopHeaders or the replacement
 * check on each request, so the values follow the login state at the time of the call.
 */
package com.gallafen.mall.app.inittask

import android.text.TextUtils
import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.login.api.ILoginService
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopInterceptors
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.utils.PublicParamsUtils
import environment.AppContext
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.MtopSetting
import logging.AppLogger
import network.NetworkSetup
import netinterceptor.NetworkInterceptor
import netinterceptor.NetworkInterceptorManager
import com.r2.diablo.arch.library.base.util.JsonUtils
import java.util.concurrent.Future

class InitMtopIntercept : LaunchTask("InitMtopIntercept") {
    override fun run() {
        // Network setup runs before any interceptor is added.
        NetworkSetup.init(AppContext.getInstance().getApplication())
        MtopInterceptors.addInterceptor(MtopClient.getClient(), object : Interceptor {

            override fun intercept(chain: Interceptor.Chain?): MtopResponse? {
                applyMtopHeaders()
                // A null chain yields a null response; the headers are still applied first.
                return chain?.proceed(chain.request())
            }

            override fun interceptWithCallback(
                chain: Interceptor.Chain?,
                listener: IRemoteBaseListener?
            ) {
                applyMtopHeaders()
                chain?.enqueue(chain.request(), listener)
            }
        })

        NetworkInterceptorManager.addInterceptor(object : NetworkInterceptor {
            override fun intercept(chain: NetworkInterceptor.Chain): Future<*> {
                var newRequest = chain.request()
                // The header map from g() may be null, and the safe call then leaves jmyMetaStr
                // null, which skips the replacement.
                var jmyMetaStr = newRequest.g()?.get("jym-meta")
                // Only a value starting with "{" counts as unencrypted; any other non-empty value
                // passes through unchanged.
                if (!TextUtils.isEmpty(jmyMetaStr) && jmyMetaStr != null
                    && (jmyMetaStr as String).startsWith("{")
                ) {
                    //网络请求没有经过加密，重新获取加密信息
                    val jmyMetaData =
                        JsonUtils.parseObject(jmyMetaStr, JSONObject::class.java)
                    AppLogger.warn("MtopIntercept found unencrypted jym-meta, " + newRequest.q() + " " + jmyMetaData)
                    // For example, jym-meta {"disableReplaceJymMeta":true} is parsed and logged,
                    // but the flag leaves the request as it was; {} or a missing flag leads to the
                    // replacement.
                    if (jmyMetaData != null && !jmyMetaData.getBooleanValue("disableReplaceJymMeta")) {
                        AppLogger.info("MtopIntercept found unencrypted jym-meta, need to replace")
                        // newRequest is swapped for the request produced by these calls from the
                        // header name and PublicParamsUtils.getPublicParameter of the parsed JSON.
                        newRequest = newRequest.u()
                            .I("jym-meta", PublicParamsUtils.getPublicParameter(jmyMetaData))
                            .K()

                    }

                }
                // Either the original request or the replaced one proceeds, always with the
                // chain's own callback.
                return chain.proceed(newRequest, chain.callback())
            }
        })
    }

    companion object {
    }

    /**
     * Called before every mtop request, so each request carries the current public parameter and
     * session.
     */
    private fun applyMtopHeaders() {
        val defaultPubParam: String? = PublicParamsUtils.getDefaultPublicParameter()
        // A null or empty default leaves any jym-meta header set by an earlier call in place.
        if (defaultPubParam != null && !TextUtils.isEmpty(defaultPubParam)) {
            MtopSetting.setParam("tanhao", "HEADER", "jym-meta", defaultPubParam)
        }
        val loginService: ILoginService? = ServiceLocator.getService(ILoginService::class.java)
        // With no login service registered, neither the session header nor the client's session
        // state is changed.
        if (loginService != null) {
            if (loginService.isLogin()) {
                val sessionId: String? = loginService.getSessionId()
                MtopSetting.setParam(
                        "tanhao",
                        "HEADER",
                        "jym-session-id",
                        sessionId ?: ""
                )
                // 注册session到mtop内核
                MtopClient.getClient().registerSessionInfo(sessionId ?: "", loginService.getUserInformation()?.getUid())
            } else {
                // While signed out, every request blanks the session header and logs the mtop
                // client out again.
                MtopSetting.setParam("tanhao", "HEADER", "jym-session-id", "")
                MtopClient.getClient().logout()
            }
        }
    }
}
