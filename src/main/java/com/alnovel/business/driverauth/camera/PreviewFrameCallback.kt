package com.alnovel.business.driverauth.camera

/**
 * Receives the raw bytes of one camera preview frame.
 */
interface PreviewFrameCallback {

    fun onPreviewFrame(data: ByteArray)
}
