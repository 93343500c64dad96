package com.cytavel.publicbundle.utils

import android.content.Context
import java.util.Calendar

/**
 * Counts how often something was shown today, under a count key and a time key in the app's
 * preferences, so that it shows at most a given number of times a day.
 */
object FatigueUtils {
    private const val PREFS = "fatigue_prefs"

    private fun isToday(time: Long): Boolean {
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Whether it may show again today: fewer than [timesPerDay] shows counted today.
     */
    fun canShow(context: Context, countKey: String, timeKey: String, timesPerDay: Int): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!isToday(prefs.getLong(timeKey, 0))) return true
        return prefs.getInt(countKey, 0) < timesPerDay
    }

    /**
     * Counts one show now; the count starts again on a new day.
     */
    fun increaseShowCount(context: Context, countKey: String, timeKey: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val count = if (isToday(prefs.getLong(timeKey, 0))) prefs.getInt(countKey, 0) else 0
        prefs.edit().putInt(countKey, count + 1).putLong(timeKey, System.currentTimeMillis()).apply()
    }
}
