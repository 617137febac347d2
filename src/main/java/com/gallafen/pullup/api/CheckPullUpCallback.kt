package com.gallafen.pullup.api

/** The answer to whether a link (e.g. from a scanned code) may be opened in the app. */
interface CheckPullUpCallback {
    fun onPullUpCheckPassed(url: String)

    fun onPullUpCheckUnsupported(url: String)

    fun onPullUpCheckFailed(url: String, errorCode: String, errorMessage: String)
}
