// Stand-in for the Diablo base library's time helpers (not served by any registry).
package com.r2.diablo.arch.library.base.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Date formats and calendar differences in the default time zone. */
object TimeUtils {

    const val TIME_TYPE_FULL_DATE = 0
    const val TIME_TYPE_DATE = 1
    const val TIME_TYPE_TIME = 2

    /** "HH:mm". */
    @JvmField
    val TIME_FORMAT = SimpleDateFormat("HH:mm", Locale.getDefault())

    /** Whole calendar days from [target] to [today] (0 the same day, 1 the day before ...). */
    @JvmStatic
    fun getDayDiff(today: Calendar, target: Calendar): Int {
        val a = startOfDay(today)
        val b = startOfDay(target)
        return ((a - b) / (24L * 60 * 60 * 1000)).toInt()
    }

    @JvmStatic
    fun getYearDiff(today: Calendar, target: Calendar): Int =
        today.get(Calendar.YEAR) - target.get(Calendar.YEAR)

    private fun startOfDay(c: Calendar): Long {
        val copy = c.clone() as Calendar
        copy.set(Calendar.HOUR_OF_DAY, 0)
        copy.set(Calendar.MINUTE, 0)
        copy.set(Calendar.SECOND, 0)
        copy.set(Calendar.MILLISECOND, 0)
        // the day's start in local time, shifted by the zone offset so that days divide evenly
        return copy.timeInMillis + copy.get(Calendar.ZONE_OFFSET) + copy.get(Calendar.DST_OFFSET)
    }

    /**
     * [millis] as "yyyy-MM-dd HH:mm:ss" (full date), "yyyy-MM-dd" (date) or "HH:mm" (time).
     * Without a type: "HH:mm" for today, else "MM-dd HH:mm" this year, else "yyyy-MM-dd".
     */
    @JvmStatic
    fun formatTime(millis: Long, type: Int): String {
        val pattern = when (type) {
            TIME_TYPE_FULL_DATE -> "yyyy-MM-dd HH:mm:ss"
            TIME_TYPE_DATE -> "yyyy-MM-dd"
            else -> "HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }

    @JvmStatic
    fun formatTime(millis: Long): String {
        val today = Calendar.getInstance()
        val target = Calendar.getInstance().apply { timeInMillis = millis }
        val pattern = when {
            getDayDiff(today, target) == 0 -> "HH:mm"
            getYearDiff(today, target) == 0 -> "MM-dd HH:mm"
            else -> "yyyy-MM-dd"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }
}
