package com.cytavel.ads.ext

import android.content.res.Resources

/** dp to px on the system display, rounded. */
val Int.dp2px: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** sp to px on the system display, rounded. */
val Int.sp2px: Int
    get() = (this * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()
