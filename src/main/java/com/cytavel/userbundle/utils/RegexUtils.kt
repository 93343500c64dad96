package com.cytavel.userbundle.utils

/**
 * Number patterns of the user module's pages.
 */
object RegexUtils {

    /** A number in a text, such as "3" or "12.50". */
    const val numberPattern = "\\d+(\\.\\d+)?"

    private val AMOUNT = Regex("^(\\d+\\.?\\d*|\\.\\d+)?$")

    /**
     * Whether the text is an amount the page can read: digits with at most one point. An empty text
     * counts (nothing typed yet); "12." counts while typing.
     */
    @JvmStatic
    fun isNumeric(text: String?): Boolean = text != null && AMOUNT.matches(text)
}
