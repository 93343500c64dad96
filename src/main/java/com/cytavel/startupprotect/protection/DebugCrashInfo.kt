package com.cytavel.startupprotect.protection

/**
 * A test crash set up from the debug tools: crashType picks the exception (1 to 5), crashTimeType
 * the start-up point at which it is thrown.
 */
data class DebugCrashInfo(
    var crashType: Int = 0,
    var crashTimeType: Int = 0
)
