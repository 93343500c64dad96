package com.cytavel.bundlelibrary.phWeb.debug

/** One line of the web container's debug screens: a config key, its current value and what it is. */
data class DebugConfigItem(val key: String, val value: Any?, val desc: String)
