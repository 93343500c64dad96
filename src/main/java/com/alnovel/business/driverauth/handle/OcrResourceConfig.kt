/*
 * Holds drawable and color resource ids for an OCR screen; the defaults are the portrait set.
 */
package com.alnovel.business.driverauth.handle

import com.alnovel.business.driverauth.R

class OcrResourceConfig {
    var imageRes: Int = R.drawable.business_driverauth_driver_portrait

    var backgroundRes: Int = R.drawable.business_driverauth_ocr_face_example

    var colorRes: Int = R.color.business_driverauth_color_FF9391
}
