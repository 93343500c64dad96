/*
 * Supplies the pull-to-refresh header as an indeterminate spinner, inflated from a layout and
 * tinted black. It ignores initialisation and refresh state changes and keeps the base class
 * behaviour for moving and finishing.
 */
package com.cytavel.library.lego.service.page

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

class LegoRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    var progressBar: ProgressBar? = null

    init {
        // The header itself is the root, so the inflated content is attached straight into this
        // view.
        LayoutInflater.from(context).inflate(R.layout.ap_item_lego_refresh_header, this as ViewGroup)
        progressBar = this.findViewById(R.id.snl_progressbar)

        tintProgressBar()
    }

    private fun tintProgressBar() {
        //设置 Indeterminate 效果
        val colorStateList = ColorStateList.valueOf(context.resources.getColor(R.color.ap_black))
        // The indeterminate tint colours the spinning animation. If the layout has no
        // snl_progressbar, progressBar is null and the safe call skips tinting.
        progressBar?.indeterminateTintList = colorStateList
    }


    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(layout, success)
    }

    /**
     * There is no reaction to initialisation or state changes, so the spinner looks the same in
     * every refresh state.
     */
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

    }


    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }
}
