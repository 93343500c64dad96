/*
 * Chooses which OCR handler runs an action, based on its upload type.
 */
package com.alnovel.business.driverauth.presenter.ocr

import android.content.Context
import com.alnovel.business.driverauth.handle.CarOcrHandler
import com.alnovel.business.driverauth.handle.DriverLicenseFrontOcrHandle
import com.alnovel.business.driverauth.handle.VehicleLicenseBackOcrHandle
import com.alnovel.business.driverauth.handle.VehicleLicenseFrontOcrHandle
import com.alnovel.business.driverauth.model.OcrActionModel

object OcrActionHandlerFactory {
    fun createHandler(
        context: Context,
        currentAction: OcrActionModel
    ): com.alnovel.business.driverauth.handle.OcrHandler {
        // The upload type is compared through its string form, so "4", "5" and "6" pick the
        // vehicle back, car and vehicle front handlers. Every other value falls through to the
        // driver-license-front handler and never fails.
        return when (currentAction.uploadType.toString()) {
            "4" -> VehicleLicenseBackOcrHandle(context, currentAction)
            "5" -> CarOcrHandler(context, currentAction)
            "6"-> VehicleLicenseFrontOcrHandle(context, currentAction)
            else -> DriverLicenseFrontOcrHandle(context, currentAction)
        }
    }
}
