/*
 * Collects the statistics hooks of a connect login, one method per step, with no bodies or
 * defaults, so an implementation must answer every one. Success-like steps carry the LoginRespDTO
 * ticket: jump allow, ask, start and success, shelve success, and login and auto-login success.
 * Failure-like steps carry a ConnectError. The setup steps carry nothing: attach, init start and
 * success, interceptor injection and loading show.
 */
package com.r2.diablo.sdk.passport.account.connect.export

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import connectmodel.ConnectError
import connectmodel.ConnectInfo
import connectmodel.ConnectResult

/** The steps of a connect (cross-app) login, reported for statistics. */
interface IPassportConnectStat {
    fun onConnectFailure(connectInfo: ConnectInfo, connectError: ConnectError)

    /**
     * This is the only hook whose ConnectInfo may be null, so an implementation cannot count on an
     * attempt being known here.
     */
    fun onConnectInterceptAutoLogin(connectInfo: ConnectInfo?)

    fun onConnectJumpAllow(connectInfo: ConnectInfo, loginTicket: LoginRespDTO)

    fun onConnectJumpAsk(connectInfo: ConnectInfo, loginTicket: LoginRespDTO)

    /**
     * Takes the ConnectResult rather than the ConnectInfo, and that result may be null.
     */
    fun onConnectLoadingDismiss(connectResult: ConnectResult?)

    fun onConnectStart(connectInfo: ConnectInfo)

    fun onConnectSuccess(connectInfo: ConnectInfo, loginTicket: LoginRespDTO)

    /**
     * Besides the ConnectInfo, this hook carries only the shouldAuth flag; it gets no ticket and
     * no error.
     */
    fun onTryAuthStart(connectInfo: ConnectInfo, shouldAuth: Boolean)

    fun onConnectAttach()

    fun onConnectBegin(connectInfo: ConnectInfo)

    fun onConnectInitStart()

    fun onConnectInitSuccess()

    fun onConnectInjectInterceptor()

    fun onConnectJumpFailure(connectInfo: ConnectInfo, connectError: ConnectError)

    fun onConnectJumpStart(connectInfo: ConnectInfo, loginTicket: LoginRespDTO)

    fun onConnectJumpSuccess(connectInfo: ConnectInfo, loginTicket: LoginRespDTO)

    fun onConnectLoadingShow()

    fun onConnectLogin(connectInfo: ConnectInfo)

    fun onConnectLoginIntercept(connectInfo: ConnectInfo)

    fun onConnectShelveRequest(connectInfo: ConnectInfo)

    fun onConnectShelveRequestFailure(connectInfo: ConnectInfo, connectError: ConnectError)

    fun onConnectShelveRequestRetry(connectInfo: ConnectInfo)

    fun onConnectShelveRequestSuccess(connectInfo: ConnectInfo, loginTicket: LoginRespDTO)

    fun onConnectWarning(connectInfo: ConnectInfo, connectError: ConnectError)

    /**
     * The connect, jump and shelve failures and the warning take a non-null error. The try-login,
     * auto-login, logout and session hooks from here on take a nullable ConnectError, so they can
     * arrive without an error object.
     */
    fun onTryAutoLoginFailure(connectInfo: ConnectInfo, connectError: ConnectError?)

    fun onTryAutoLoginStart(connectInfo: ConnectInfo, connectError: ConnectError?)

    fun onTryAutoLoginSuccess(connectInfo: ConnectInfo, loginTicket: LoginRespDTO)

    fun onTryLoginCancel(connectInfo: ConnectInfo, connectError: ConnectError?)

    fun onTryLoginFailure(connectInfo: ConnectInfo, connectError: ConnectError?)

    fun onTryLoginStart(connectInfo: ConnectInfo)

    fun onTryLoginSuccess(connectInfo: ConnectInfo, loginTicket: LoginRespDTO)

    fun onTryLogoutFailure(connectInfo: ConnectInfo, connectError: ConnectError?)

    fun onTryLogoutStart(connectInfo: ConnectInfo, connectError: ConnectError?)

    /**
     * A logout success carries only the ConnectInfo, with no ticket.
     */
    fun onTryLogoutSuccess(connectInfo: ConnectInfo)

    fun onUserSessionIsInvalid(connectInfo: ConnectInfo, connectError: ConnectError?)

    fun onUserSessionRenewalRequired(connectInfo: ConnectInfo, connectError: ConnectError?)
}
