package com.r2.diablo.sdk.passport.account.member.repository

import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import environment.AppContext
import session.CookieBundle

/**
 * The old client's login (before the passport): its session id as the old client stored it, the copy
 * the passport keeps until the session is upgraded (with the time it was copied), and the version of
 * the old switch-account sessions already migrated.
 */
class OldLoginRepository {
    private val storage get() = DiablobaseLocalStorage.getInstance()

    /** The old client's own stored session id (what the host hands over as its old sid). */
    fun c(): String? = AppContext.getInstance().storage.getString(KEY_OLD_CLIENT_SID, null)?.takeIf { it.isNotEmpty() }

    /** The old sid the host hands over now (null when the host has no old login). */
    fun getCurrentOldSid(): String? = PassportEntry.getContainerAdapter().getOldLoginStGetter()?.oldLoginSid

    fun getCacheOldSid(): String? = storage.getString(KEY_CACHE_OLD_SID, null)?.takeIf { it.isNotEmpty() }

    fun saveOldSid(sid: String?) {
        if (sid.isNullOrEmpty()) {
            storage.remove(KEY_CACHE_OLD_SID)
            storage.remove(KEY_CACHE_OLD_SID_TIME)
            return
        }
        storage.put(KEY_CACHE_OLD_SID, sid)
        storage.put(KEY_CACHE_OLD_SID_TIME, System.currentTimeMillis())
    }

    /** When the old sid was copied (ms), 0 when none is cached. */
    fun getOldSaveSidTime(): Long = storage.preferences.getLong(KEY_CACHE_OLD_SID_TIME, 0L)

    /** The host still supports the old login (it hands over an old session getter). */
    fun isNeedOldLogin(): Boolean = PassportEntry.getContainerAdapter().getOldLoginStGetter() != null

    /** Forgets the old session everywhere once it has been upgraded (or refused), so it is not tried again. */
    fun clearOldLoginInfo() {
        storage.remove(KEY_CACHE_OLD_SID)
        storage.remove(KEY_CACHE_OLD_SID_TIME)
        AppContext.getInstance().storage.remove(KEY_OLD_CLIENT_SID)
    }

    fun getBizCurrentSwLoginVersion(): Long =
        PassportEntry.getContainerAdapter().getOldLoginStGetter()?.oldSwitchLoginStVersion ?: 0L

    fun getCacheSwLoginVersion(): Long = storage.preferences.getLong(KEY_SW_LOGIN_VERSION, 0L)

    fun saveSwitchLoginStVersion(version: Long) {
        storage.put(KEY_SW_LOGIN_VERSION, version)
    }

    /** The old client's switch-account sessions, from the host (null when it has none). */
    fun getOldSwitchLoginInfo(callback: (CookieBundle?) -> Unit) {
        val getter = PassportEntry.getContainerAdapter().getOldLoginStGetter()
        if (getter == null) {
            callback(null)
            return
        }
        getter.loadOldSwitchLoginSt { callback(it) }
    }

    companion object {
        /** Where the old client kept its session id. */
        const val KEY_OLD_CLIENT_SID = "jym_session_id"
        private const val KEY_CACHE_OLD_SID = "passport_old_sid"
        private const val KEY_CACHE_OLD_SID_TIME = "passport_old_sid_time"
        private const val KEY_SW_LOGIN_VERSION = "passport_old_switch_login_version"
    }
}
