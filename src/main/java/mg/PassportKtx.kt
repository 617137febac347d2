package mg

import com.alibaba.fastjson.JSON
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import session.Cookie

/** A ticket without a session id or without an account is empty (so is no ticket). */
fun LoginRespDTO?.isEmpty(): Boolean =
    this == null || sessionInfo?.sessionId.isNullOrEmpty() || userBasicInfo?.passportId.isNullOrEmpty()

/**
 * True for a usable ticket. A stored ticket that is empty (broken) runs [onFail] (to clear it)
 * and gives false; no ticket at all just gives false.
 */
inline fun LoginRespDTO?.doIfFail(onFail: () -> Unit): Boolean {
    if (this == null) return false
    if (isEmpty()) {
        onFail()
        return false
    }
    return true
}

/** The account of a ticket as the member component reports it. */
fun LoginRespDTO.toQueryUserInfo(): QueryUserInfo {
    val info = (userBasicInfo ?: UserBasicInfo()).toQueryUserInfo()
    info.sessionId = sessionInfo?.sessionId
    info.loginType = loginType
    info.loginSceneType = loginSceneType
    return info
}

fun UserBasicInfo.toQueryUserInfo(): QueryUserInfo = QueryUserInfo().also {
    it.uid = localId
    it.localId = localId
    it.ucid = ucid
    it.passportId = passportId
    it.nickName = nickName
    it.avatar = avatar
    it.mobile = mobile
    it.isRegister = isRegister
    it.hasUpgradeToPassport = isHasUpgradeToPassport
}

/**
 * One account session of the old client's switch-account list: the cookie's value is the session
 * (used as connect code when switching to it), its name the account; attributes may carry the
 * account's basic info as JSON.
 */
fun Cookie.toLoginRespDTO(): LoginRespDTO {
    val ticket = LoginRespDTO()
    ticket.isMigrate = true
    ticket.sessionInfo.sessionId = getValue()
    val attributes = getAttributes()
    val info = if (!attributes.isNullOrBlank() && attributes.trim().startsWith("{")) {
        try {
            JSON.parseObject(attributes, UserBasicInfo::class.java)
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
    ticket.userBasicInfo = info ?: UserBasicInfo()
    if (ticket.userBasicInfo.passportId.isNullOrEmpty()) {
        ticket.userBasicInfo.passportId = getName()
    }
    return ticket
}

/**
 * Whether the old-client session is upgraded by a connect-code login instead of the old-session API:
 * the remote switch passport_account_switch.enable_passport_id_connect, as cached by AccountConfigFetch.
 */
fun useConnectCodeForOldSession(): Boolean {
    val cached = DiablobaseLocalStorage.getInstance().preferences
        .getString("passport_account_switch_enable_passport_id_connect", null)
    return cached?.trim()?.toBooleanStrictOrNull() ?: false
}
