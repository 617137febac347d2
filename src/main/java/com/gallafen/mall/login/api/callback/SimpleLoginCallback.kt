/*
 * Base login callback that logs failures as errors and cancellations as info, so subclasses need
 * only implement onSuccess.
 */
package com.gallafen.mall.login.api.callback

import logging.logError
import logging.logInfo

abstract class SimpleLoginCallback : LoginCallback {
    override fun onFailed(e: Exception) {
        "Login onFailed:$e".logError()
    }

    override fun onCancel() {
        "Login cancel".logInfo()
    }
}
