package com.cytavel.ads.utils

import android.content.Context
import android.util.Size

/**
 * The device facts the ads use.
 */
object DeviceUtils {

    /** The screen's size in pixels. */
    fun getScreen(context: Context): Size {
        val metrics = context.resources.displayMetrics
        return Size(metrics.widthPixels, metrics.heightPixels)
    }
}
