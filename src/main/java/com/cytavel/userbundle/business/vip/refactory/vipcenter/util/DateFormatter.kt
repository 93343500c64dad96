package com.cytavel.userbundle.business.vip.refactory.vipcenter.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats an epoch-millisecond time with a pattern; no time gives an empty text.
 */
object DateFormatter {

    fun formatDate(time: Long?, pattern: String): String =
        time?.let { SimpleDateFormat(pattern, Locale.CHINA).format(Date(it)) } ?: ""
}
