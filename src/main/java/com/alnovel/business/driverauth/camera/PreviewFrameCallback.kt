package com.alnovel.business.driverauth.camera

/**
 * Receives the JPEG bytes of a picture the camera has taken.
 */
interface PreviewFrameCallback {

    fun onPictureTaken(data: ByteArray)
}
