package com.cytavel.userbundle.business.securitypsw.utils

import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus

/**
 * The security password rules: 6 to 12 characters, letters and digits only, at least one of each.
 */
object SecurityPSWMatcher {

    private const val MIN_LENGTH = 6
    private const val MAX_LENGTH = 12

    @JvmStatic
    fun mathPSW(password: String?): SecurityPSWMatchStatus {
        if (password == null || password.length < MIN_LENGTH || password.length > MAX_LENGTH) {
            return SecurityPSWMatchStatus.LENGTH_ERROR
        }
        if (!password.all { it in '0'..'9' || it in 'a'..'z' || it in 'A'..'Z' }) {
            return SecurityPSWMatchStatus.CONTENT_ERROR
        }
        if (password.none { it.isDigit() } || password.none { it.isLetter() }) {
            return SecurityPSWMatchStatus.NUM_LETTERS_ERROR
        }
        return SecurityPSWMatchStatus.MATCH
    }
}
