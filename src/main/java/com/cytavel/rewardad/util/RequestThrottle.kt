package com.cytavel.rewardad.util

import android.os.SystemClock

/**
 * Refuses a request that comes within [isTooFrequent]'s time of the last one it let through.
 */
object RequestThrottle {

    private var lastTime: Long? = null

    @Synchronized
    fun isTooFrequent(time: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastTime
        if (last != null && now - last < time) {
            return true
        }
        lastTime = now
        return false
    }
}
