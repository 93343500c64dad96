package com.cytavel.userbundle.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Long.formatTimestamp(): String {
    return formatRelativeTimestamp()
}

/**
 * @param secondsStr 秒为单位的时间
 * @param pattern 转化后的时间样式
 */
fun formatSecondsToDate(secondsStr: String?, pattern: String?): String {
    // The literal text "null" is treated like a missing value and also yields "".
    return if (secondsStr.isNullOrEmpty() || secondsStr == "null") {
        ""
    } else {
        var mPattern: String = pattern.orEmpty()
        if (pattern.isNullOrEmpty()) {
            mPattern = "yyyy-MM-dd HH:mm:ss"
        }
        val sdf = SimpleDateFormat(mPattern)
        // Non-numeric input throws NumberFormatException here; the seconds become epoch
        // milliseconds for Date.
        val lt = secondsStr.toLong()
        sdf.format(Date(lt * 1000))
    }
}

//判断选择的日期是否是今天
fun isToday(day: String): Boolean {
    val calendar = Calendar.getInstance()
    calendar.time = Date(System.currentTimeMillis())
    val dateCalendar = Calendar.getInstance()
    // parse reads only the leading "yyyy-MM-dd", so a trailing " HH:mm" is ignored.
    dateCalendar.time = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day)
    return dateCalendar[Calendar.YEAR] == calendar[Calendar.YEAR] && dateCalendar[Calendar.DAY_OF_YEAR] - calendar[Calendar.DAY_OF_YEAR] == 0
}

fun Long.formatRelativeTimestamp(): String {
    val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(this)
    val index = time.indexOf(" ")
    return when {
      // substring keeps the leading space, so one space follows the label.
      isToday(time) -> "今天${time.substring(index)}"
      isYesterday(time) -> "昨天${time.substring(index)}"
      else -> time
    }
}

fun isYesterday(day: String): Boolean {
    val calendar = Calendar.getInstance().apply {
        time = Date(System.currentTimeMillis())
        add(Calendar.DAY_OF_YEAR, -1)
    }
    val dateCalendar = Calendar.getInstance().apply {
        time = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day) as Date
    }
    // Compared with the day before today, so on January 1st the last day of the previous year
    // counts as yesterday.
    return dateCalendar[Calendar.YEAR] == calendar[Calendar.YEAR] && dateCalendar[Calendar.DAY_OF_YEAR] - calendar[Calendar.DAY_OF_YEAR] == 0
}
