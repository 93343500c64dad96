/*
 * Text view footer that shows a small centred message and collapses to zero height when it has no
 * text, with two padding and colour presets.
 */
package com.cytavel.userbundle.business.orderlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.view.ext.getColorCompat
import com.cytavel.userbundle.R

class NoDataFooterView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

  init {
    textSize = 12f

    layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    ).also { gravity = Gravity.CENTER }
  }

  private fun updateHeight(show: Boolean) {
    layoutParams?.let { params ->
      params.height = if (show) ViewGroup.LayoutParams.WRAP_CONTENT else 0
      // Reassigning the params makes the view lay out again with the new height.
      layoutParams = params
    }
  }

  fun setFooterText(txt: String?) {
    text = txt ?: ""
    // Null or empty text collapses the footer to height 0.
    updateHeight(!txt.isNullOrEmpty())
  }

  fun setNoDataLayout() {
    setPadding(0, DensityUtils.dp2px(context, 20f), 0, DensityUtils.dp2px(context, 20f))
    setTextColor(getColorCompat(R.color.color_c2c2c4))
  }

  fun setNoDataLayoutV2() {
    setPadding(0, DensityUtils.dp2px(context, 16f), 0, DensityUtils.dp2px(context, 16f))
    setTextColor(getColorCompat(R.color.color_bec0c7))
  }
}
