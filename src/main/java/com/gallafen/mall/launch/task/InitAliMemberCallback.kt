/*
 * Receives the member SDK's init result and only logs it; onFailure ignores its code and message
 * and logs fixed text.
 */
package com.gallafen.mall.launch.task

import com.ali.user.open.core.callback.InitResultCallback
import logging.AppLogger

class InitAliMemberCallback : InitResultCallback {
    override fun onFailure(code: Int, s: String) {
        AppLogger.error("init onFailure")
    }

    override fun onSuccess() {
        AppLogger.debug("init onSuccess")
    }

}
