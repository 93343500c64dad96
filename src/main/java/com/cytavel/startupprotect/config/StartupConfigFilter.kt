package com.cytavel.startupprotect.config

/** Decides whether a start-up config value may be used; null drops it. */
interface StartupConfigFilter {
    fun filter(value: String?): String?
}
