package com.cytavel.userbundle.business.vip.refactory.rightdetail.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Room before the first and after the last item of a horizontal list, so that either can be
 * scrolled to the middle.
 */
class EdgeItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val itemWidth = view.layoutParams?.width?.takeIf { it > 0 } ?: view.measuredWidth
        val edge = ((parent.width - itemWidth) / 2).coerceAtLeast(0)
        if (position == 0) outRect.left = edge
        if (position == state.itemCount - 1) outRect.right = edge
    }
}
