package com.gallafen.authenticate.api

/** The end of a real-name / real-person verification: code "SUCCESS" when it passed. */
interface IAuthenticateCallback {
    fun onFinish(code: String?, msg: String?, data: String?)
}
