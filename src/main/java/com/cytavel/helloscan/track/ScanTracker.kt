package com.cytavel.helloscan.track

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

/**
 * Tracks one scan view's life: each step goes out as a "helloscan_path" event with the time since
 * the view was made.
 */
class ScanTracker {

    private var initTime = System.currentTimeMillis()

    fun trackInit() {
        initTime = System.currentTimeMillis()
        trackEvent("init")
    }

    fun trackScanStart() = trackEvent("scanStart")

    fun trackScanResult() = trackEvent("scanResult")

    fun trackDestroy() = trackEvent("destroy")

    fun trackWindowFocus(hasFocus: Boolean) = trackEvent("focus", hasFocus.toString())

    @JvmOverloads
    fun trackEvent(step: String, extra: String? = null) {
        val event = UbtCustomEvent("helloscan_path", "platform")
            .addParam("step", step)
            .addParam("cost", (System.currentTimeMillis() - initTime).toString())
        if (extra != null) {
            event.addParam("extra", extra)
        }
        UbtTracker.getInstance().track(event)
    }
}
