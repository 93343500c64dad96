/*
 * Builds an end-of-list footer entirely in code: a full-width, wrap-height TextView with 12sp grey
 * text, centred, with 20dp padding above and below.
 */
package com.cytavel.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.view.ext.getColorCompat

class NoDataFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, footText: String? = null) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        textSize = 12f
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(0, DensityUtils.dp2px(context, 20f), 0, DensityUtils.dp2px(context, 20f))
        // A null footText falls back to the order_carpool_nodata_footer string resource, while an
        // empty string is kept as given.
        text = footText ?: context.getString(R.string.order_carpool_nodata_footer)
        setTextColor(this.getColorCompat(R.color.order_color_9FA3B4))
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    }
}
