package setting

import environment.AppContext

/**
 * The message settings (banner, sound, vibration, per-badge switches). Each setting is stored in the
 * app's key-value store under "key_message_setting_" + its name, where the push display and the
 * badge filter read it; a setting never written is on.
 */
class SettingRepository {

    fun getBoolean(key: String, defaultValue: Boolean = true): Boolean {
        return AppContext.getInstance().keyValueStorage.get(storeKey(key), defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        AppContext.getInstance().keyValueStorage.put(storeKey(key), value)
    }

    fun remove(key: String) {
        AppContext.getInstance().keyValueStorage.remove(storeKey(key))
    }

    companion object {
        const val PREFIX = "key_message_setting_"

        @JvmStatic
        fun storeKey(key: String): String = PREFIX + key
    }
}
