package com.cytavel.userbundle.business.vip.refactory.rightdetail.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of spaceDp below every card of a vertical list but the last.
 */
class CardSpaceItemDecoration(private val spaceDp: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) {
            outRect.bottom = (spaceDp * view.resources.displayMetrics.density).toInt()
        }
    }
}
