package com.cytavel.startupprotect.utils

/**
 * A config-centre value worth taking: present and not blank.
 */
fun String?.isValidConfigValue(): Boolean = !isNullOrBlank()
