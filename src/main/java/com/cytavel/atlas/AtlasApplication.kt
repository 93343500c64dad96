package com.cytavel.atlas

import com.hello.pet.support.startup.StartupTimer

/**
 * When the portal first came to the front in this process, which makes the startup measurement
 * ready to report.
 */
object AtlasApplication {
    /** 0 until the portal's window first gets focus. */
    @JvmField
    var startTime: Long = 0

    @JvmStatic
    fun markStarted() {
        StartupTimer.isMeasurementReady = true
    }
}
