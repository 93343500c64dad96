package com.cytavel.userbundle.utils

/**
 * Date texts of the user pages.
 */
object DateTextUtils {

    /** "yyyy-MM-dd HH:mm", with today or yesterday named instead of the date. */
    @JvmStatic
    fun formatDate(millis: Long): String? = millis.formatRelativeTimestamp()
}
