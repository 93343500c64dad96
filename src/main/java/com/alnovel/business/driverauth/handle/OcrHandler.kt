/*
 * Contract for each OCR handler: its type code, launching photo or video capture, suspending
 * recognition of a saved image, and building the screen config.
 */
package com.alnovel.business.driverauth.handle

import android.content.Context
import com.alnovel.business.driverauth.model.OcrPareParams
import com.alnovel.business.hybrid.model.OcrModelConfig

interface OcrHandler {

    fun getTypeCode(): String

    fun startCapture()
    fun startVideoCapture()
    suspend fun recognizeImage(imagePath: String, params: OcrPareParams)
    fun createConfig(context: Context): OcrModelConfig
}
