package com.cytavel.business.order.adapter.orderMenu

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.utils.DensityUtils

/**
 * Puts space dp around every cell of the menu grid: half of it on each side, so neighbours end up
 * space dp apart.
 */
class SpacesItemDecoration(private val space: Float) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = DensityUtils.dp2px(view.context, space / 2)
        outRect.set(half, half, half, half)
    }
}
