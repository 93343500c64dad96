/*
 * Supplies a SmartRefreshLayout pull-to-refresh header: an inflated layout holding an
 * indeterminate ProgressBar tinted with a fixed color. The init block inflates the layout, finds
 * the ProgressBar and then tints it. The tint has to come last because it is applied through the
 * found reference. The initialization and state-change callbacks do nothing, while the finish and
 * moving callbacks keep InternalAbstract's behaviour.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import com.cytavel.userbundle.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

class MineRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {
    var progressBar: ProgressBar? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.hll_view_mevip_msgbox_refresh_header, this)
        progressBar = findViewById(R.id.ivRefresh)
        initProgressBarColor()
    }

    /**
     * Public so the tint can be applied again; it does nothing if ivRefresh was not found.
     */
    fun initProgressBarColor() {
        val color = ColorStateList.valueOf(context.resources.getColor(R.color.color_09101A))
        progressBar?.indeterminateTintList = color
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(layout, success)
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

    }
}
