package com.cytavel.userbundle.screenshot.monitor

import android.content.Context
import com.cytavel.userbundle.screenshot.notify.ScreenshotNotifier as ScreenshotObservers

/**
 * While started, tells the pages that asked for screenshots (`ScreenshotNotifier` of notify, e.g.
 * the travel-data page through the user bridge) of each screenshot taken.
 */
class ScreenshotNotifier(context: Context) {

    class Factory {
        fun create(context: Context): ScreenshotNotifier = ScreenshotNotifier(context)
    }

    private val monitor = ScreenshotMonitor.factory.create(context).also {
        it.callback = object : ScreenshotMonitor.ScreenshotCallback {
            override fun onScreenShot(imagePath: String) {
                ScreenshotObservers.notifyObservers()
            }
        }
    }

    fun start() {
        monitor.startMonitor()
    }

    fun stop() {
        monitor.stopMonitor()
    }

    companion object {
        @JvmField
        val factory = Factory()
    }
}
