package com.gallafen.pullup.api

/**
 * Decides whether a link coming from outside the app (a scanned code, another app) may be opened
 * in it, and answers the callback. [from] names where the link came from, e.g. "codescan".
 */
interface IPullUpService {
    fun checkPullUpUrl(url: String?, owner: Any?, from: String?, callback: CheckPullUpCallback)
}
