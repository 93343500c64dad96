package com.cytavel.middle.securitycenter.audiorecord

/**
 * Hears the trip recording of AudioRecordManager: every order's recording, so a listener compares
 * orderId with its own order. Called on the main thread; each callback does nothing by default.
 */
interface AudioRecordListener {
    fun onRecordStart(orderId: String) {}

    fun onRecordStop(orderId: String) {}

    /** The stopped recording's fragments were uploaded and reported; title/desc come from the report. */
    fun onUploadComplete(orderId: String, title: String?, desc: String?) {}

    fun onUploadFail(orderId: String?, errorCode: Int, errorMessage: String?) {}

    fun onRecordError(orderId: String?, errorCode: Int, errorMessage: String?) {}
}
