/*
 * Flags clicks within 500 ms of the last accepted one: for clicks at t, t+300 and t+600 ms, only
 * t+300 returns true, because rejected clicks leave the stored time unchanged.
 */
package com.cytavel.userbundle.business.ThirdAuth.throttle

/**
 * 防抖; 使用方式：if (ClickThrottle.isFastClick()) return else {//业务逻辑}
 */
object ClickThrottle {
    private var lastClickTime: Long = 0
    private const val MIN_CLICK_INTERVAL: Long = 500
    fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime < MIN_CLICK_INTERVAL) {
            return true
        }
        lastClickTime = currentTime
        return false
    }
}
