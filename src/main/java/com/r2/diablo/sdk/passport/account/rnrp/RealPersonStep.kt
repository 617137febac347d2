package com.r2.diablo.sdk.passport.account.rnrp

import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitRealPersonRespDTO
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

/** One running real-person check: its listener, and the submit's answer once it came (the ticket). */
class RealPersonStep(val listener: OnSecurityStateChangeListener) {
    var responseData: SubmitRealPersonRespDTO = SubmitRealPersonRespDTO()
}
