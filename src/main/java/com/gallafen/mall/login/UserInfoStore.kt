package com.gallafen.mall.login

import com.gallafen.mall.login.api.model.UserLoginInfo
import passport.PassportComponents

/**
 * The signed-in account as the app last saw it (set when the login chain succeeds, cleared on
 * logout). Before the first login event of this run it is read from the passport's stored session.
 */
object UserInfoStore {
    @Volatile
    private var current: UserLoginInfo? = null

    @JvmStatic
    fun save(info: UserLoginInfo) {
        current = info
    }

    @JvmStatic
    fun clear() {
        current = null
    }

    @JvmStatic
    fun currentInfo(): UserLoginInfo? {
        current?.let { return it }
        val member = PassportComponents.instance().memberComponent ?: return null
        if (!member.isLogin) return null
        return member.localAccountInfo?.let { UserLoginInfo(it) }?.also { current = it }
    }

    /** Re-reads the account from the passport (after a profile change). */
    @JvmStatic
    fun refresh() {
        val member = PassportComponents.instance().memberComponent ?: return
        if (current == null || !member.isLogin) return
        member.localAccountInfo?.let { current = UserLoginInfo(it) }
    }
}
