/*
 * Shows an inflated empty-state layout whose action text view forwards clicks to an optional
 * callback, so the host decides what a refresh does.
 */
package com.cytavel.userbundle.business.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.userbundle.R

/**
 * 缺省页面
 */
class UserEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var viewClickCallback: ViewClickCallback? = null

    private var actionTv: TextView? = null

    init {
        inflate(context, R.layout.user_layout_empty_view, this)
        actionTv = findViewById(R.id.user_action_btn_tv)
        // The callback is read at click time, so one assigned after construction still receives
        // clicks; while it is null, clicks do nothing.
        actionTv?.setOnClickListener {
            viewClickCallback?.onClickRefreshBtn()
        }
    }

    interface ViewClickCallback {
        fun onClickRefreshBtn()
    }
}
