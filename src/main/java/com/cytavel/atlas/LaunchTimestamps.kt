package com.cytavel.atlas

/**
 * Wall-clock marks (ms) of the application's start: base context attached, onCreate started and
 * finished. 0 until reached.
 */
object LaunchTimestamps {
    @JvmField
    var baseAttachedAt: Long = 0

    @JvmField
    var createStartedAt: Long = 0

    @JvmField
    var createFinishedAt: Long = 0
}
