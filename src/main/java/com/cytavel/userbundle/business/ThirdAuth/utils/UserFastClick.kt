/*
 * Debounces clicks with one shared timestamp: a read of isFastClick reports whether it came within
 * 500 ms of the last accepted click.
 */
package com.cytavel.userbundle.business.ThirdAuth.utils

/**
 *@description 点击事件防抖动处理
 */
object UserFastClick {
    /**
     * 上次点击的时间
     */
    private var lastClickTime: Long = 0

    /**
     * 点击的事件间隔
     */
    private const val clickIntervalMillis: Long = 500

    /**
     * 判断是否是快速点击
     */
    val isFastClick: Boolean
        get() {
            val currentTimeMillis = System.currentTimeMillis()
            // The time is recorded only on accepted clicks. With the last accepted click at 1000,
            // a read at 1300 returns true and keeps 1000, and a read at 1600 records 1600 and
            // returns false.
            return if (currentTimeMillis - lastClickTime < clickIntervalMillis) {
                true
            } else {
                lastClickTime = currentTimeMillis
                false
            }
        }
}
