package com.cytavel.helloscan

/** The scan started, and how long it took (ms) until a result or an error. */
interface ScanSpeedListener {
    fun onScanReady()
    fun onScanDuration(duration: Long)
}
