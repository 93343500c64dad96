/*
 * Picks drawable and color resources for the OCR screen from a type string: "202" gives the
 * license set and "203" the vehicle license set. Any other value, including null, gets the
 * portrait set, the same as OcrResourceConfig's defaults. Each call returns a new config and
 * records the requested type in currentType.
 */
package com.alnovel.business.driverauth.handle

import com.alnovel.business.driverauth.R

class OcrConfigFactory {

    var currentType: String? = null

    fun createConfig(type: String?): OcrResourceConfig {
        currentType = type
        val config = OcrResourceConfig()
        when (type) {

            "202" -> {
                config.apply {
                    imageRes = R.drawable.business_driverauth_driver_license
                    backgroundRes = R.drawable.business_driverauth_ocr_license_example
                    colorRes = R.color.business_driverauth_color_FFFF91
                }
            }
            "203" -> {
                config.apply {
                    imageRes = R.drawable.business_driverauth_driver_vehicle_license
                    backgroundRes = R.drawable.business_driverauth_ocr_vehicle_example
                    colorRes = R.color.business_driverauth_color_91FFFF
                }
            }
            else -> {
                config.apply {
                    imageRes = R.drawable.business_driverauth_driver_portrait
                    backgroundRes = R.drawable.business_driverauth_ocr_face_example
                    colorRes = R.color.business_driverauth_color_FF9391
                }
            }
        }
        return config
    }
}
