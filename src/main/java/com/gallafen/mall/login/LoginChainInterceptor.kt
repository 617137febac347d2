package com.gallafen.mall.login

import com.gallafen.mall.login.api.LoginInterceptor
import com.gallafen.mall.login.api.callback.LoginCallback
import event.LoginEvent
import logging.AppLogger

/**
 * The chain position [index] of a login/logout event: process runs the step at [index] with a chain
 * positioned after it; after the last step the callback hears success. A step that throws ends the
 * chain with a failure.
 */
class LoginChainInterceptor(
    private val loginEvent: LoginEvent,
    private val callback: LoginCallback,
    private val index: Int,
    private val interceptors: List<LoginInterceptor> = LoginInterceptorRegistry.interceptors()
) : LoginInterceptor.Chain {

    override fun loginEvent(): LoginEvent = loginEvent

    override fun callback(): LoginCallback = callback

    override fun process(loginEvent: LoginEvent, callback: LoginCallback) {
        if (index >= interceptors.size) {
            callback.onSuccess(loginEvent)
            return
        }
        val interceptor = interceptors[index]
        try {
            interceptor.intercept(LoginChainInterceptor(loginEvent, callback, index + 1, interceptors))
        } catch (e: Exception) {
            AppLogger.warn("login chain step ${interceptor.javaClass.simpleName} failed: $e")
            callback.onFailed(e)
        }
    }
}
