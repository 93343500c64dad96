package com.cytavel.userbundle.business.vip.refactory.vipcenter.navigation

import androidx.core.text.HtmlCompat

/**
 * A right's description as the server writes it (simple HTML, line breaks as <br>) made into
 * text to show.
 */
object PropTextFormatter {

    fun format(text: String?): CharSequence =
        HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}
