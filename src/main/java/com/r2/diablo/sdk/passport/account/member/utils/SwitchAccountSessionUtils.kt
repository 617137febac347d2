package com.r2.diablo.sdk.passport.account.member.utils

import com.alibaba.fastjson.JSON
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO

/**
 * The sessions of the accounts signed in on this device (newest first, one per account), kept for
 * switching between them.
 */
object SwitchAccountSessionUtils {
    private const val KEY_SESSIONS = "passport_switch_account_sessions"
    private const val MAX_SESSIONS = 5

    @JvmStatic
    val instance: SwitchAccountSessionUtils
        get() = this

    /**
     * Puts the ticket first in the list. A session that replaced an old one ([oldSessionId]: the old
     * client's session or the migrated session it was switched from) takes that one's place.
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun saveSwitchAccountSession(loginTicket: LoginRespDTO, oldSessionId: String? = null) {
        val passportId = loginTicket.userBasicInfo?.passportId
        val sessions = getLoginSessions().filterNot {
            (!passportId.isNullOrEmpty() && it.userBasicInfo?.passportId == passportId) ||
                (!oldSessionId.isNullOrEmpty() && it.sessionInfo?.sessionId == oldSessionId)
        }.toMutableList()
        sessions.add(0, loginTicket)
        write(sessions.take(MAX_SESSIONS))
    }

    @JvmStatic
    fun getLoginTicketByPassportId(passportId: String): LoginRespDTO? =
        getLoginSessions().firstOrNull { it.userBasicInfo?.passportId == passportId }

    @JvmStatic
    fun getLoginSessions(): List<LoginRespDTO> {
        val text = DiablobaseLocalStorage.getInstance().getString(KEY_SESSIONS, null)
        if (text.isNullOrEmpty()) return emptyList()
        return try {
            JSON.parseArray(text, LoginRespDTO::class.java) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    @JvmStatic
    @Synchronized
    fun removeSession(passportId: String) {
        write(getLoginSessions().filterNot { it.userBasicInfo?.passportId == passportId })
    }

    private fun write(sessions: List<LoginRespDTO>) {
        DiablobaseLocalStorage.getInstance().put(KEY_SESSIONS, JSON.toJSONString(sessions))
    }
}
