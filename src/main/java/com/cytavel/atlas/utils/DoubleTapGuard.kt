/*
 * Rate-limits an action: isNotDoubleTap accepts a call only when more than intervalMs has passed
 * since the last accepted or recorded time, which lastTapTime holds as state shared by both
 * methods.
 */
package com.cytavel.atlas.utils

import com.cytavel.publicbundle.logger.Logger2
import kotlin.math.abs

/**
 * 在一定间隔限制内只处理一次操作。
 * @param intervalMs 判断连续操作的时间阈值，默认为 DEFAULT_INTERVAL
 */
class DoubleTapGuard(
    private val intervalMs: Int = DEFAULT_INTERVAL
) {
    /**
     * Starts at zero, so the first check always passes.
     */
    private var lastTapTime = 0L

    /**
     * 只执行符合条件的操作，并更新 lastTapTime。
     */
    fun isNotDoubleTap(): Boolean {
        Logger2.log("isNotDoubleTap", "isNotDoubleTap:" + (abs(lastTapTime - System.currentTimeMillis()) > intervalMs))
        return when {
            // The window runs from the last accepted tap, not the last attempt: with a tap
            // accepted at 1000, a tap at 1200 gives 200 and is rejected, one at 1301 gives 301 and
            // passes, and a gap of exactly 300 is rejected.
            abs(lastTapTime - System.currentTimeMillis()) > intervalMs -> {
                lastTapTime = System.currentTimeMillis()
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Starts a new window without a check, so the next isNotDoubleTap within intervalMs returns
     * false.
     */
    fun recordTapTime(){
        lastTapTime = System.currentTimeMillis()
    }

    companion object {
        const val DEFAULT_INTERVAL = 300
    }
}
