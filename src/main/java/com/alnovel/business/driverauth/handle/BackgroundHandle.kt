/*
 * Maps a scene type code to a BackgroundInfo bundle of image, icon and color resources, and
 * remembers the last code it was asked for. Each call builds a fresh BackgroundInfo.
 */
package com.alnovel.business.driverauth.handle

import com.alnovel.business.R

class BackgroundHandle {
    var sceneType: String? = null

    /**
     * Writes the argument to sceneType before branching, so the field always holds the latest
     * call's code, even null.
     */
    fun createBackgroundInfo(sceneType: String?): BackgroundInfo {
        return this.apply { this.sceneType = sceneType }.let {
            when (sceneType) {
                "202" -> {
                    BackgroundInfo().apply {
                        imageResId = R.drawable.hitch_bg_ocr_train_car
                        iconResId = R.drawable.hitch_ic_train_car
                        colorResId = R.color.hitch_color_train
                    }

                }
                "203" -> {
                    BackgroundInfo().apply {
                        imageResId = R.drawable.hitch_bg_ocr_freight_car
                        iconResId = R.drawable.hitch_ic_freight_car
                        colorResId = R.color.hitch_color_freight
                    }
                }
                else -> {
                    // Any other code, null included, lands here; for example "201" gets the public
                    // car set, which equals BackgroundInfo's defaults.
                    BackgroundInfo().apply {
                        imageResId = R.drawable.hitch_bg_ocr_car
                        iconResId = R.drawable.hitch_ic_public_car
                        colorResId = R.color.hitch_color_public
                    }
                }
            }
        }
    }
}
