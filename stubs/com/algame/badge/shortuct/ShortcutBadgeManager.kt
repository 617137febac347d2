// Stand-in for the AliGame badge SDK's launcher icon badge (not served by any registry).
package com.algame.badge.shortuct

import android.content.Context

/** Holds the number shown on the launcher icon (launchers differ; this stand-in only keeps the number). */
class ShortcutBadgeManager private constructor() {
    @Volatile
    private var count = 0

    fun setBadgeCount(context: Context, count: Int) {
        this.count = maxOf(0, count)
    }

    fun getBadgeCount(): Int = count

    companion object {
        private val INSTANCE = ShortcutBadgeManager()

        @JvmStatic
        fun getInstance(): ShortcutBadgeManager = INSTANCE
    }
}
