package com.cytavel.easy.expose

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.magiccube.v2.reports.ExposureCallback
import com.cytavel.magiccube.v2.reports.ExposureTracker

/**
 * A frame that tells its exposure callback when it comes into view while attached.
 */
open class ExposureFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tracker = ExposureTracker(this)

    fun setExposureCallback(callback: ExposureCallback) {
        tracker.setCallback(callback)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tracker.startTracking()
    }

    override fun onDetachedFromWindow() {
        tracker.stopTracking()
        super.onDetachedFromWindow()
    }
}
