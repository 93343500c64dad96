package com.hello.skrecharge.business.home

/**
 * Shared string constants "jump" and "close" for the home package.
 */
object Common {
    const val JUMP = "jump"

    const val CLOSE = "close"
}
