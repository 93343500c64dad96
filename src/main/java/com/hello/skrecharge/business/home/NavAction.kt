/*
 * Holds the string action names for jumping and closing navigation.
 */
package com.hello.skrecharge.business.home

object NavAction {
    const val JUMP_ACTION = "jump"

    const val CLOSE_ACTION = "close"
}
