package vg

import com.r2.diablo.sdk.passport.account.core.PassportEntry

/**
 * Switches read from the app's remote configuration. [isDowngrade] is the passport grey switch:
 * while the passport components are off, pages fall back to their plain paths (e.g. the avatar is
 * picked from the device and uploaded instead of chosen from the passport's avatar list).
 */
class ConfigCenter private constructor() {

    val isDowngrade: Boolean
        get() = PassportEntry.isDowngrade()

    companion object {
        private val INSTANCE = ConfigCenter()

        @JvmStatic
        fun get(): ConfigCenter = INSTANCE
    }
}
