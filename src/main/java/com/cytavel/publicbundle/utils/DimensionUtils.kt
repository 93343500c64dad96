package com.cytavel.publicbundle.utils

import android.content.Context

/**
 * Screen dimensions in pixels.
 */
object DimensionUtils {

    @JvmStatic
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
