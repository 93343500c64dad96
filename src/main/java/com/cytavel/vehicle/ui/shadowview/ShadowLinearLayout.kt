package com.cytavel.vehicle.ui.shadowview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout

/**
 * A LinearLayout that casts a shadow around its bounds (4dp high by default); a shadow elevation of
 * 0 draws it flat.
 */
class ShadowLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        setShadowElevation(4)
    }

    /** [elevation] is in dp. */
    fun setShadowElevation(elevation: Int) {
        this.elevation = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, elevation.toFloat(), resources.displayMetrics
        )
    }
}
