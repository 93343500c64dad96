package com.cytavel.abtest.core.bean

/** One experiment read that is reported in a batch instead of on its own. */
data class AbExceptionInfo(
    var experimentId: String = "",
    var currentTime: Long = 0,
    var appVersion: String? = null
)
