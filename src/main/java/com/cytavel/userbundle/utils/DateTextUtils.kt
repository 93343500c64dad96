package com.cytavel.userbundle.utils

/**
 * Date texts of the user pages.
 */
object DateTextUtils {

    /** "yyyy-MM-dd HH:mm", with today or yesterday named instead of the date. */
    @JvmStatic
    fun formatDate(millis: Long): String? = millis.formatRelativeTimestamp()

    /** The time in the device's zone, with the pattern. */
    @JvmStatic
    fun format(millis: Long, pattern: String): String =
        java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(java.util.Date(millis))
}
