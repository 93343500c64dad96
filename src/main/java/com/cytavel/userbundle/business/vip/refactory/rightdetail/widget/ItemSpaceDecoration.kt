package com.cytavel.userbundle.business.vip.refactory.rightdetail.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of spaceDp between the items of a horizontal list, half on each side.
 */
class ItemSpaceDecoration(private val spaceDp: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = (spaceDp * view.resources.displayMetrics.density / 2).toInt()
        outRect.left += half
        outRect.right += half
    }
}
