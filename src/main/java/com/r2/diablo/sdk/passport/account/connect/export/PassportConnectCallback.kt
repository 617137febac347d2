package com.r2.diablo.sdk.passport.account.connect.export

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import connectmodel.ConnectError

/** Hears the end of a connect login: the new ticket, or the error. */
interface PassportConnectCallback {
    fun onConnectSuccess(loginTicket: LoginRespDTO)

    fun onConnectFailure(error: ConnectError)
}
