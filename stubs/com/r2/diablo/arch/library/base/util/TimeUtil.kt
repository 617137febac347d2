// Stand-in for the Diablo base library's time helpers (not served by any registry).
package com.r2.diablo.arch.library.base.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Date formatting and day comparisons in the default time zone. */
object TimeUtil {

    /** "yyyy-MM-dd HH:mm" of [millis]. */
    @JvmStatic
    fun formatTime(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))

    /** Whether [millis] falls on today's date. */
    @JvmStatic
    fun isToday(millis: Long): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = millis }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
            now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }
}
