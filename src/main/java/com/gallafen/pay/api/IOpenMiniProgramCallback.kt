package com.gallafen.pay.api

/**
 * The outcome of opening a WeChat mini-program: its state code and message, or a failure.
 */
interface IOpenMiniProgramCallback {
    fun onResp(stateCode: String, extMsg: String?)

    fun onFail(errorCode: String, msg: String?)
}
