package com.cytavel.platform.scan.kernal.config

import android.view.View
import android.widget.FrameLayout

/**
 * What a business puts at the top right of the scan cover for its scan entry; null shows nothing.
 */
fun interface TopRightConfig {
    fun createTopRightView(root: FrameLayout): View?
}
