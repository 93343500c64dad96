package com.cytavel.startupprotect.config

import com.cytavel.startupprotect.utils.isValidConfigValue

/** Keeps a value that is present and not blank. */
class StartupConfigDefaultFilter : StartupConfigFilter {
    override fun filter(value: String?): String? = if (value.isValidConfigValue()) value else null
}
