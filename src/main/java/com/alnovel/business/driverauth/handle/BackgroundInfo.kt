/*
 * Holds resource ids for one scene's background; the defaults equal the public car set.
 */
package com.alnovel.business.driverauth.handle

import com.alnovel.business.R

class BackgroundInfo {
    var imageResId = R.drawable.hitch_bg_ocr_car
    var iconResId = R.drawable.hitch_ic_public_car
    var colorResId = R.color.hitch_color_public
}
