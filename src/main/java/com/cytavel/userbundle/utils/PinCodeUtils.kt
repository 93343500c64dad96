/*
 * Caches a "hello" string in the PIN_CODE_SP preferences together with the time it was stored, and
 * drops both once that time no longer falls on today. The calendar-day test truncates times to
 * local midnight before comparing them. A config switch can turn caching off entirely.
 */
package com.cytavel.userbundle.utils

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.sp.SPHandle
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PinCodeUtils {
    const val PIN_CODE_SP = "pin_code_sp"
    const val SP_HELLO_COMMAND = "sp_hello_command"
    const val SP_HELLO_COMMAND_DATE = "sp_hello_command_date"
    /**
     * 时间的格式
     */
    private const val DATE_PATTERN = "yyyy-MM-dd"

    private fun daysBetween(dateFormat: SimpleDateFormat, time: Long): Int {
        try {
            // Formatting to yyyy-MM-dd and parsing back cuts both times to midnight, so only
            // calendar days count; rounding absorbs a one-hour daylight-saving shift. Example:
            // yesterday 23:00 against today gives -1.
            val del = Math.round((dateFormat.parse(dateFormat.format(Date(time))).time - dateFormat.parse(dateFormat.format(Date())).time) / (1000.0 * 3600 * 24))
            return del.toInt()
        } catch (e: ParseException) {
            // A parse failure is tracked and falls through to 0, which callers read as the same
            // day.
            HiUBT.getInstance().track(CustomUbtEvent("message:${e.message}", "home_data_compare_exception"))
        }
        return 0
    }

    fun getSpHandle(context: Context): SPHandle {
        return SPHandle.newInstance(context, PIN_CODE_SP)
    }

    fun cacheHelloCommand(context: Context?, hello: String?) {
        // The switch defaults to true, so caching stays on unless the config explicitly returns
        // false.
        if (ConfigCenterManager.getInstance().getConfig("Platform")
                        .getValue("need_cache_hello_command" ,true) == false) {
            return
        }
        context?.let {
            // With nothing stored the date is 0, which is never today, so the clear also runs on
            // first use.
            if (!isSameDay(getHelloCommandDate(context))) {
                clearHelloCommand(context)
            }
            hello?.let {
                // A string equal to the stored one keeps its original date; the date is written
                // before the string.
                if (getSpHandle(context).getString(SP_HELLO_COMMAND) != hello) {
                    getSpHandle(context).putLong(SP_HELLO_COMMAND_DATE, System.currentTimeMillis())
                    getSpHandle(context).putString(SP_HELLO_COMMAND, hello)
                }
            }
        }
    }

    fun isSameDay(time: Long): Boolean {
        return daysBetween(SimpleDateFormat(DATE_PATTERN, Locale.getDefault()), time) == 0
    }

    fun clearHelloCommand(context: Context?) {
        context?.let {
            getSpHandle(context).remove(SP_HELLO_COMMAND)
            getSpHandle(context).remove(SP_HELLO_COMMAND_DATE)
        }
    }

    fun getHelloCommandDate(context: Context?): Long {
        // Returns 0 for a null context or when no date is stored.
        return context?.let { getSpHandle(context).getLong(SP_HELLO_COMMAND_DATE, 0L) }
                ?: 0
    }
}
