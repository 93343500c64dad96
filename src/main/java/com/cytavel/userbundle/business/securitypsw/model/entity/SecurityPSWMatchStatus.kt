package com.cytavel.userbundle.business.securitypsw.model.entity

/**
 * How a typed security password fares against the password rules (SecurityPSWMatcher).
 */
enum class SecurityPSWMatchStatus {
    MATCH,
    LENGTH_ERROR,
    CONTENT_ERROR,
    NUM_LETTERS_ERROR
}
