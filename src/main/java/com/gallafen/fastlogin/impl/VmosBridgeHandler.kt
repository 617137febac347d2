/*
 * Answers the web page's fastLogin bridge call with the signed-in account's session. handleAsync
 * passes any other method to the base handler. For fastLogin it finds the login service and
 * replies at once when the user is already signed in; otherwise it starts sign-in and replies from
 * the outcome. Each success reply carries the JSON built by session.
 */
package com.gallafen.fastlogin.impl

import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.callback.LoginCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import event.LoginEvent

/**
 * "vMOS" bridge of the fast-login (cloud phone) pages: fastLogin answers the signed-in account's
 * session, asking the user to sign in first when needed.
 */
class VmosBridgeHandler : BaseBridgeHandler(Builder().setHandleName(NAME).addMethod(METHOD_FAST_LOGIN)) {

    /**
     * The callback may be null, so every reply goes through a safe call; without a callback the
     * lookup and sign-in still run, but no one receives the result.
     */
    override fun handleAsync(source: IWVBridgeSource?, method: String?, args: JSONObject?, callback: IWVBridgeHandler.Callback?) {
        if (method != METHOD_FAST_LOGIN) {
            super.handleAsync(source, method, args, callback)
            return
        }
        // Without a login service the call fails with a message and no sign-in is attempted.
        val loginService = ServiceLocator.getService(ILoginService::class.java)
        if (loginService == null) {
            callback?.onHandlerCallback(false, "login service unavailable", null)
            return
        }
        if (loginService.isLogin) {
            callback?.onHandlerCallback(true, "", session(loginService))
            return
        }
        // The reply waits for sign-in: success answers with the new session, failure passes its
        // message (or "login failed" when it has none), and cancel answers "login cancelled".
        loginService.login(object : LoginCallback {
            override fun onSuccess(loginEvent: LoginEvent) {
                callback?.onHandlerCallback(true, "", session(loginService))
            }

            override fun onFailed(e: Exception) {
                callback?.onHandlerCallback(false, e.message ?: "login failed", null)
            }

            override fun onCancel() {
                callback?.onHandlerCallback(false, "login cancelled", null)
            }
        })
    }

    /**
     * Builds {sessionId, uid}; uid is null when the service holds no user information.
     */
    private fun session(loginService: ILoginService): JSONObject = JSONObject().apply {
        put("sessionId", loginService.sessionId)
        put("uid", loginService.userInformation?.uid)
    }

    companion object {
        const val NAME = "vMOS"
        const val METHOD_FAST_LOGIN = "fastLogin"
    }
}
