/*
 * Throttles taps: tryTap passes only when more than intervalMillis separate it from the last
 * passing tap or resetTapTime call, and then records the time.
 */
package com.cytavel.atlas.utils

import android.os.SystemClock
import com.cytavel.publicbundle.logger.Logger
import kotlin.math.abs

class DoubleTapCheck(private var intervalMillis: Int = defaultIntervalMillis) {

    private var lastTapTime = 0L

    companion object {
        const val defaultIntervalMillis = 300
    }

    fun tryTap(): Boolean {
        Logger.log("isNotDoubleTap", "isNotDoubleTap:" + (abs(lastTapTime - System.currentTimeMillis()) > intervalMillis))
        // With an interval of 300 and the last tap at 1000, a tap at 1250 fails and one at 1301
        // passes.
        if (abs(lastTapTime - System.currentTimeMillis()) > intervalMillis) {
            lastTapTime = System.currentTimeMillis()
            return true
        }
        return false
    }

    fun resetTapTime() {
        lastTapTime = System.currentTimeMillis()
    }
}
