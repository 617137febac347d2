/*
 * Keeps passport login state as fastjson text in the Diablobase local storage: saving a ticket
 * also stamps the save time and caches the ticket's user info under a key built from its
 * passportId, and every read turns missing, empty or unparsable text into null.
 */
package ig

import com.alibaba.fastjson.JSON
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO

/**
 * The passport's local store: the login ticket (with the time it was saved), the user info cache by
 * passportId and the app init configuration, as JSON in the Diablobase local storage.
 */
class LocalRepository {
    private val storage get() = DiablobaseLocalStorage.getInstance()

    fun getLoginTicket(): LoginRespDTO? = read(KEY_LOGIN_TICKET, LoginRespDTO::class.java)

    fun saveLoginTicket(loginTicket: LoginRespDTO) {
        storage.put(KEY_LOGIN_TICKET, JSON.toJSONString(loginTicket))
        storage.put(KEY_LOGIN_TICKET_TIME, System.currentTimeMillis())
        // User info is cached only when the ticket has it and its passportId is non-null;
        // otherwise any earlier cached entry stays untouched.
        loginTicket.userBasicInfo?.let { info -> info.passportId?.let { saveUserBasicInfo(it, info) } }
    }

    /**
     * Removes the ticket and its time only; cached user info and the init config remain, so
     * getUserBasicInfo still answers after this.
     */
    fun clearLoginTicket() {
        storage.remove(KEY_LOGIN_TICKET)
        storage.remove(KEY_LOGIN_TICKET_TIME)
    }

    /** When the current ticket was saved (ms), 0 when there is none. */
    fun getSaveLoginTicketTime(): Long = storage.preferences.getLong(KEY_LOGIN_TICKET_TIME, 0L)

    /**
     * The key is the prefix plus the id, e.g. passportId 42 reads passport_user_basic_info_42.
     */
    fun getUserBasicInfo(passportId: String): UserBasicInfo? = read(KEY_USER_INFO + passportId, UserBasicInfo::class.java)

    fun saveUserBasicInfo(passportId: String, info: UserBasicInfo) {
        storage.put(KEY_USER_INFO + passportId, JSON.toJSONString(info))
    }

    fun getAppInitConfig(): AppInitConfigRespDTO? = read(KEY_APP_INIT_CONFIG, AppInitConfigRespDTO::class.java)

    fun saveAppInitConfig(config: AppInitConfigRespDTO) {
        storage.put(KEY_APP_INIT_CONFIG, JSON.toJSONString(config))
    }

    private fun <T> read(key: String, type: Class<T>): T? {
        val text = storage.getString(key, null)
        if (text.isNullOrEmpty()) return null
        // Any parse exception, such as text of another shape, comes back as null, just like an
        // absent entry.
        return try {
            JSON.parseObject(text, type)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val KEY_LOGIN_TICKET = "passport_login_ticket"
        private const val KEY_LOGIN_TICKET_TIME = "passport_login_ticket_time"
        private const val KEY_USER_INFO = "passport_user_basic_info_"
        private const val KEY_APP_INIT_CONFIG = "passport_app_init_config"
    }
}
