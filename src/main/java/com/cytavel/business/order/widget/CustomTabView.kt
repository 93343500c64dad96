/*
 * Provides a tab view that inflates a caller-chosen layout into itself and shows selection by
 * switching the label's typeface. The layout must contain a TextView with id tv_item_name. If it
 * does not, tabNameTv is null and both setSelected and setText leave the text unchanged.
 */
package com.cytavel.business.order.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes

class CustomTabView @JvmOverloads constructor(context: Context,
                                              @LayoutRes tvLayoutRes: Int = R.layout.order_view_customtab_normal,
                                              attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null when the inflated layout has no tv_item_name, which is why every use goes through a
     * safe call.
     */
    var tabNameTv: TextView?

    init {
        // Passing this as root attaches the inflated layout's views as children of this
        // FrameLayout.
        inflate(context, tvLayoutRes, this)
        try {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }catch (e : Exception){
        }
        tabNameTv = findViewById(R.id.tv_item_name)
    }

    override fun setSelected(isSelect: Boolean) {
        super.setSelected(isSelect)
        // 未选中使用DEFAULT、选中使用BOLD以区分
        tabNameTv?.typeface = if (isSelect) {Typeface.defaultFromStyle(Typeface.BOLD)} else {Typeface.DEFAULT}
    }

    fun setText(content: String?){
        tabNameTv?.text = content
    }
}
