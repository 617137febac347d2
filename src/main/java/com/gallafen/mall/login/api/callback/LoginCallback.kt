/*
 * Receives the outcome of a login attempt: success with its event, failure with the exception, or
 * cancellation.
 */
package com.gallafen.mall.login.api.callback

import event.LoginEvent

interface LoginCallback {
    /**
     * 登录成功
     */
    fun onSuccess(loginEvent: LoginEvent)

    /**
     * 登录出错
     */
    fun onFailed(e: Exception)

    /**
     * 取消登录
     */
    fun onCancel()
}
