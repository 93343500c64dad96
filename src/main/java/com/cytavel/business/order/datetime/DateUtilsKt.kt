/*
 * Formats epoch-millisecond order times as text and checks whether a "yyyy-MM-dd" day string is
 * the current or previous local calendar day. formatOrderTime passes its input to
 * formatRelativeTime. That function formats the time, then calls isToday and isYesterday on the
 * result and swaps the date part for "今天" or "昨天". Every call builds its own SimpleDateFormat, so
 * no formatter state is shared.
 */
package com.cytavel.business.order.datetime

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun formatOrderTime(millis: Long): String {
    return formatRelativeTime(millis)
}

/**
 * Null, empty or literal "null" input returns "". A non-numeric timestamp makes toLong throw
 * NumberFormatException.
 */
fun formatTimestamp(timestamp: String?, format: String?): String {
    return if (!timestamp.isNullOrEmpty() && timestamp != "null") {
        val formatChecked = if (!format.isNullOrEmpty()) format else "yyyy-MM-dd HH:mm:ss"
        val sdfFormat = SimpleDateFormat(formatChecked)
        val timeLong = timestamp.toLong()
        sdfFormat.format(Date(timeLong))
    } else {
        ""
    }
}

fun isToday(day: String): Boolean {
    val today = Calendar.getInstance()
    today.time = Date(System.currentTimeMillis())
    val timeCalendar = Calendar.getInstance()
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    // parse reads only the leading date, so the " HH:mm" tail passed in by formatRelativeTime is
    // ignored.
    val date = dateFormat.parse(day)
    timeCalendar.time = date
    return timeCalendar[Calendar.YEAR] == today[Calendar.YEAR] && timeCalendar[Calendar.DAY_OF_YEAR] - today[Calendar.DAY_OF_YEAR] == 0
}

fun isYesterday(day: String): Boolean {
    val today = Calendar.getInstance()
    today.time = Date(System.currentTimeMillis())
    val timeCalendar = Calendar.getInstance()
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val date = dateFormat.parse(day)
    timeCalendar.time = date
    // Calendar rolls the year, so on the first day of a year "yesterday" is the last day of the
    // previous year.
    today.add(Calendar.DAY_OF_YEAR, -1)
    return timeCalendar[Calendar.YEAR] == today[Calendar.YEAR] && timeCalendar[Calendar.DAY_OF_YEAR] - today[Calendar.DAY_OF_YEAR] == 0
}

fun formatRelativeTime(time: Long): String {
    val formatNew = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    val dateString = formatNew.format(time)
    // The substring starts at the space and keeps it, so "yyyy-MM-dd 09:30" becomes "今天 09:30".
    val blankIndex = dateString.indexOf(" ")
    return when {
        isToday(dateString) -> {
            "今天" + dateString.substring(blankIndex)
        }
        isYesterday(dateString) -> {
            "昨天" + dateString.substring(blankIndex)
        }
        else -> dateString
    }
}

fun parseIntOrNull(text: String?): Int? {
    // Null, non-numeric or out-of-range text returns null.
    return runCatching { text?.toInt() }.getOrNull()
}
