/*
 * Reports the result of container initialization: a nullable local session on success, or an error
 * code with an optional message.
 */
package com.r2.diablo.sdk.passport.container_abstract

import session.LocalSessionInfo

/**
 * @description:容器初始化结果的回调
 *
 */
interface IContainerInitCallBack {
    fun onSuccess(localSessionInfo: LocalSessionInfo?)
    fun onFailed(code: Int, msg: String?)
}
