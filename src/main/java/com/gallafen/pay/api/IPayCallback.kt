package com.gallafen.pay.api

/**
 * The outcome of one payment: paid, failed with a code and message, or cancelled by the user.
 */
interface IPayCallback {
    fun onSuccess()

    fun onFail(errorCode: String, msg: String?)

    fun cancel()
}
