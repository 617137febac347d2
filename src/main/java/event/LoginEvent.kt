package event

import com.gallafen.mall.login.api.model.UserLoginInfo

/**
 * What the login chain is run for: a login (isSuccess, with the account), a logout, or a logout
 * because the session was taken over on another device (isKickOff).
 */
class LoginEvent @JvmOverloads constructor(
    val userInfo: UserLoginInfo,
    val isSuccess: Boolean,
    val isKickOff: Boolean = false
) {
    /** True for a login, false for a logout. */
    val isLogin: Boolean
        get() = isSuccess

    /** A kick-off: the "signed in on another device" page is to be shown. */
    val needJump: Boolean
        get() = isKickOff

    fun userInfo(): UserLoginInfo = userInfo

    fun isLoggedIn(): Boolean = isSuccess

    /** The session id the app's web pages use (jym_session_id). */
    fun getJymId(): String? = userInfo.sessionId

    override fun toString(): String = "LoginEvent(isLogin=$isSuccess, isKickOff=$isKickOff, user=$userInfo)"
}
