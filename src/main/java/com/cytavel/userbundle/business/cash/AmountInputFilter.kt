package com.cytavel.userbundle.business.cash

import android.text.InputFilter
import android.text.Spanned

/**
 * Money amount input: digits with at most one point and two decimals; a leading point becomes
 * "0.", and no second leading zero is taken ("00", "05").
 */
class AmountInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = source.subSequence(start, end).toString()
        val result = dest.substring(0, dstart) + input + dest.substring(dend)
        if (result.isEmpty()) {
            return null
        }
        if (result == ".") {
            return "0$input"
        }
        if (!AMOUNT.matches(result)) {
            return ""
        }
        return null
    }

    companion object {
        private val AMOUNT = Regex("^(0|[1-9]\\d*)(\\.\\d{0,2})?$")
    }
}
