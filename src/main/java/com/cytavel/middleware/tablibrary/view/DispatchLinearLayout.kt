package com.cytavel.middleware.tablibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * 首页容器：禁用时拦截全部触摸事件，不再分发给子页面
 */
class DispatchLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var dispatchEnabled = true

    fun setEnabled() {
        dispatchEnabled = true
    }

    fun setDisabled() {
        dispatchEnabled = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (dispatchEnabled) super.dispatchTouchEvent(ev) else true
    }
}
