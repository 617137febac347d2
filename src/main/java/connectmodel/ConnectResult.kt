/*
 * The immutable outcome of one connect login: the info it was for, a success flag, and optionally
 * an error or the login ticket. The error and ticket default to null.
 */
package connectmodel

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO

/** The outcome of a connect login. */
class ConnectResult(
    private val connectInfo: ConnectInfo?,
    private val success: Boolean,
    private val connectError: ConnectError? = null,
    private val loginTicket: LoginRespDTO? = null
) {
    fun getConnectInfo(): ConnectInfo? = connectInfo

    fun isSuccess(): Boolean = success

    fun getConnectError(): ConnectError? = connectError

    fun getLoginTicket(): LoginRespDTO? = loginTicket
}
