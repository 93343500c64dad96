/*
 * Lays out two text views side by side: a plain leading text and a clickable trailing text in
 * another color, both sized from the same pixel dimension. setText fills both views, and
 * setLastTextOnClickListener attaches a click handler to the trailing one only.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

class HMUIPartClickView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var firstTextView: TextView
    var lastTextView: TextView

    init {
        orientation = HORIZONTAL
        firstTextView = TextView(context).also {
            // This view is added first, so it sits to the left of lastTextView in the horizontal
            // row.
            this.addView(it)
            it.setTextColor(ContextCompat.getColor(context, 2131100385))
            // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels, so the
            // size is not scaled a second time.
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                it.resources.getDimensionPixelSize(2131165645).toFloat()
            )
        }

        lastTextView = TextView(context).also {
            this.addView(it)
            it.setTextColor(ContextCompat.getColor(context, 2131100386))
            it.isClickable = true
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                it.resources.getDimensionPixelSize(2131165645).toFloat()
            )
        }
    }

    /**
     * The listener is wrapped before being set, so even a null listener installs a wrapper rather
     * than clearing the click handler.
     */
    fun setLastTextOnClickListener(listener: OnClickListener?) =
        lastTextView.setOnClickListener(HMUINoDoubleOnClickListenerWrapper(listener))

    fun setText(first: CharSequence, last: CharSequence) {
        firstTextView.text = first
        lastTextView.text = last
    }
}
