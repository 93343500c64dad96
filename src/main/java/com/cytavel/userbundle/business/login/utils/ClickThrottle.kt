/*
 * Reports a click as rapid when it comes under 500 ms after the last accepted click; rapid clicks
 * leave that stored time unchanged.
 */
package com.cytavel.userbundle.business.login.utils

object ClickThrottle {

    private var lastClickTime = 0L

    private const val CLICK_INTERVAL_MS = 500L

    fun isRapidClick(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime < CLICK_INTERVAL_MS) {
            return true
        }
        lastClickTime = currentTimeMillis
        return false
    }
}
