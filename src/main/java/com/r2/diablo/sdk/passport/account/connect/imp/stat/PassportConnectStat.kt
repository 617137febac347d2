/*
 * Turns each callback of the connect and login flow into telemetry by forwarding it to StatLogger,
 * and keeps no state of its own. Some callbacks build a custom stat with createStat and commit it
 * through a channel: custom, widget expose or widget click. Others only write log entries through
 * logEvent, logLoginStep, logStart, logSuccess, logFailure or logCancel. Start, success and
 * failure entries for one step share a step key such as "connect", "jump", "auto_login" or
 * "logout", so entries from different callbacks can be matched by that key.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.stat

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.export.IPassportConnectStat
import connectmodel.ConnectError
import connectmodel.ConnectInfo
import connectmodel.ConnectResult
import connectstat.StatLogger

/**
 * Description: 登录事件埋点实现
 */
class PassportConnectStat : IPassportConnectStat {

    /**
     * The custom "end" stat and the "login_end" step are also written by onConnectSuccess, so a
     * failure is told apart from a success only by success = false and the attached error.
     */
    override fun onConnectFailure(connectInfo: ConnectInfo, connectError: ConnectError) {
        //自定义打点
        StatLogger.createStat("end", connectInfo, success = false, connectError = connectError).commitToCustom()

        //日志打点
        StatLogger.logLoginStep("login_end", connectInfo, success = false, connectError = connectError)
        StatLogger.logFailure("connect", connectInfo, connectError)
    }

    /**
     * The `?: let { ... return }` form ends the method early when connectInfo is null, and logs a
     * separate exception event with no connect info instead of the normal one.
     */
    override fun onConnectInterceptAutoLogin(connectInfo: ConnectInfo?) {
        connectInfo ?: let {
            StatLogger.logEvent("connect_intercept_auto_login_exception")
            return
        }

        StatLogger.logEvent("connect_intercept_auto_login", connectInfo)
    }

    /**
     * Allow and ask form a pair: ask commits a widget expose under "panel", and allow commits a
     * widget click under "panel_allow". Both also log an event with the login ticket.
     */
    override fun onConnectJumpAllow(connectInfo: ConnectInfo, loginTicket: LoginRespDTO) {
        //自定义打点
        StatLogger.createStat("panel_allow", connectInfo).commitToWidgetClick()

        //日志打点
        StatLogger.logEvent("jump_allow", connectInfo, loginTicket = loginTicket)
    }

    /**
     * Ask logs the panel as exposed, not clicked, so it is committed with commitToWidgetExpose.
     */
    override fun onConnectJumpAsk(connectInfo: ConnectInfo, loginTicket: LoginRespDTO) {
        //自定义打点
        StatLogger.createStat("panel", connectInfo).commitToWidgetExpose()

        //日志打点
        StatLogger.logEvent("jump_ask", connectInfo, loginTicket = loginTicket)

    }

    /**
     * A null result logs the "in_connecting" event and returns. Otherwise, success, error and
     * ticket are read from the result.
     */
    override fun onConnectLoadingDismiss(connectResult: ConnectResult?) {
        connectResult ?: let {
            StatLogger.logEvent("connect_loading_dismiss_in_connecting")
            return
        }

        // These arguments are positional, unlike the named arguments used elsewhere in this class,
        // so their order must match the parameter order of StatLogger.logEvent.
        StatLogger.logEvent(
                "connect_loading_dismiss",
                connectResult.getConnectInfo(),
                connectResult.isSuccess(),
                connectResult.getConnectError(),
                connectResult.getLoginTicket()
        )
    }

    /**
     * Verification-code logins use their own names: stat "login", step "login_start_vcode" and
     * start key "vcode". Every other login uses "start", "login_start" and "connect". The success
     * and failure callbacks always write under "connect".
     */
    override fun onConnectStart(connectInfo: ConnectInfo) {
        if (connectInfo.isVcodeLogin()) {
            StatLogger.createStat("login", connectInfo).commitToCustom()
            StatLogger.logLoginStep("login_start_vcode", connectInfo)
            StatLogger.logStart("vcode", connectInfo)
        } else {
            //自定义打点
            StatLogger.createStat("start", connectInfo).commitToCustom()

            //日志打点
            StatLogger.logLoginStep("login_start", connectInfo)
            StatLogger.logStart("connect", connectInfo)
        }
    }

    /**
     * This is the success counterpart of onConnectFailure and uses the same "end" and "login_end"
     * names. It attaches the login ticket instead of an error.
     */
    override fun onConnectSuccess(connectInfo: ConnectInfo, loginTicket: LoginRespDTO) {
        //自定义打点
        StatLogger.createStat("end", connectInfo, success = true).commitToCustom()

        //日志打点
        StatLogger.logLoginStep("login_end", connectInfo, success = true)
        StatLogger.logSuccess("connect", connectInfo, loginTicket)
    }

    /**
     * The custom "real" stat records whether auth is needed as a string code. For example,
     * shouldAuth = true adds result "1", and false adds result "2".
     */
    override fun onTryAuthStart(connectInfo: ConnectInfo, shouldAuth: Boolean) {
        //自定义打点
        StatLogger.createStat("real", connectInfo).add("result", if (shouldAuth) "1" else "2").commitToCustom()

        //日志打点
        StatLogger.logStart("auth", connectInfo)
    }

    override fun onConnectAttach() {
        StatLogger.logEvent("connect_attach")
    }

    override fun onConnectBegin(connectInfo: ConnectInfo) {
        StatLogger.logLoginStep("login_begin", connectInfo)
    }

    /**
     * The init start and success entries take no connect info, so they are logged only under the
     * "init" key.
     */
    override fun onConnectInitStart() {
        StatLogger.logStart("init")
    }

    override fun onConnectInitSuccess() {
        StatLogger.logSuccess("init")
    }

    override fun onConnectInjectInterceptor() {
        StatLogger.logEvent("connect_inject_interceptor")
    }

    /**
     * This pairs with onConnectJumpStart and onConnectJumpSuccess under the "jump" key.
     */
    override fun onConnectJumpFailure(connectInfo: ConnectInfo, connectError: ConnectError) {
        StatLogger.logFailure("jump", connectInfo, connectError)
    }

    override fun onConnectJumpStart(connectInfo: ConnectInfo, loginTicket: LoginRespDTO) {
        StatLogger.logStart("jump", connectInfo, loginTicket)
    }

    override fun onConnectJumpSuccess(connectInfo: ConnectInfo, loginTicket: LoginRespDTO) {
        StatLogger.logSuccess("jump", connectInfo, loginTicket)
    }

    override fun onConnectLoadingShow() {
        StatLogger.logEvent("connect_loading_show")
    }

    override fun onConnectLogin(connectInfo: ConnectInfo) {
        StatLogger.logEvent("connect_login", connectInfo)
    }

    override fun onConnectLoginIntercept(connectInfo: ConnectInfo) {
        StatLogger.logEvent("connect_login_intercept", connectInfo)
    }

    override fun onConnectShelveRequest(connectInfo: ConnectInfo) {
        StatLogger.logEvent("connect_shelve_request")
    }

    /**
     * This pairs with onConnectShelveRequestSuccess under the "shelve_request" key. The retry
     * callback logs a separate event.
     */
    override fun onConnectShelveRequestFailure(connectInfo: ConnectInfo, connectError: ConnectError) {
        StatLogger.logFailure("shelve_request", connectInfo, connectError)
    }

    override fun onConnectShelveRequestRetry(connectInfo: ConnectInfo) {
        StatLogger.logEvent("connect_shelve_request_retry", connectInfo)
    }

    override fun onConnectShelveRequestSuccess(connectInfo: ConnectInfo, loginTicket: LoginRespDTO) {
        StatLogger.logSuccess("shelve_request", connectInfo, loginTicket)
    }

    override fun onConnectWarning(connectInfo: ConnectInfo, connectError: ConnectError) {
        StatLogger.logEvent("connect_connect_warning", connectInfo, connectError = connectError)
    }

    /**
     * connectError may be null here and is passed on to logFailure unchanged.
     */
    override fun onTryAutoLoginFailure(connectInfo: ConnectInfo, connectError: ConnectError?) {
        StatLogger.logFailure("auto_login", connectInfo, connectError)
    }

    override fun onTryAutoLoginStart(connectInfo: ConnectInfo, connectError: ConnectError?) {
        StatLogger.logStart("auto_login", connectInfo)
    }

    override fun onTryAutoLoginSuccess(connectInfo: ConnectInfo, loginTicket: LoginRespDTO) {
        StatLogger.logSuccess("auto_login", connectInfo)
    }

    /**
     * A cancel is logged through logCancel, not logFailure, so under the "login" key it is kept
     * apart from a real failure.
     */
    override fun onTryLoginCancel(connectInfo: ConnectInfo, connectError: ConnectError?) {
        StatLogger.logCancel("login", connectInfo, connectError)
    }

    override fun onTryLoginFailure(connectInfo: ConnectInfo, connectError: ConnectError?) {
        StatLogger.logFailure("login", connectInfo, connectError)
    }

    override fun onTryLoginStart(connectInfo: ConnectInfo) {
        StatLogger.logStart("login", connectInfo)
    }

    override fun onTryLoginSuccess(connectInfo: ConnectInfo, loginTicket: LoginRespDTO) {
        StatLogger.logSuccess("login", connectInfo, loginTicket)
    }

    override fun onTryLogoutFailure(connectInfo: ConnectInfo, connectError: ConnectError?) {
        StatLogger.logFailure("logout", connectInfo, connectError)
    }

    override fun onTryLogoutStart(connectInfo: ConnectInfo, connectError: ConnectError?) {
        StatLogger.logStart("logout", connectInfo)
    }

    override fun onTryLogoutSuccess(connectInfo: ConnectInfo) {
        StatLogger.logSuccess("logout", connectInfo)
    }

    /**
     * Session invalid and renewal required each log their own event with the connect info.
     */
    override fun onUserSessionIsInvalid(connectInfo: ConnectInfo, connectError: ConnectError?) {
        //打印日志
        StatLogger.logEvent("connect_user_session_is_invalid", connectInfo)
    }

    override fun onUserSessionRenewalRequired(connectInfo: ConnectInfo, connectError: ConnectError?) {
        //打印日志
        StatLogger.logEvent("connect_user_session_renewal_required", connectInfo)
    }
}
