/*
 * Declares a single contract: implementations perform a connect login for a ConnectInfo, given a
 * PassportConnectCallback.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import connectmodel.ConnectInfo

interface IPassportConnect {

    fun connectLogin(connectInfo: ConnectInfo, callback: PassportConnectCallback)
}
