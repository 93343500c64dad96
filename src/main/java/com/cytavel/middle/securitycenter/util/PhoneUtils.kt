package com.cytavel.middle.securitycenter.util

/**
 * Mainland mobile numbers as the emergency-contact form takes them.
 */
object PhoneUtils {

    /** 11 digits starting with 1. */
    fun isValidPhone(phone: String): Boolean = Regex("^1\\d{10}$").matches(phone)

    /** Keeps the digits only: "+86 138-0000-0000" gives "8613800000000". */
    fun formatPhone(phone: String): String = phone.filter { it.isDigit() }
}
