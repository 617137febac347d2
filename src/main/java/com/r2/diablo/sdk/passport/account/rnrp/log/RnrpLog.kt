package com.r2.diablo.sdk.passport.account.rnrp.log

import com.r2.diablo.sdk.passport.account.base.log.PassportLog

/** Error lines of the real-name / real-person flows, in the passport's log. */
object RnrpLog {
    @JvmStatic
    fun e(tag: String?, message: String?) = PassportLog.error(tag, message)
}
