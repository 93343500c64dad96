/*
 * Computes spacing for each child of the merged list by asking LayoutAdapterV2 which card owns the
 * child's position, then reading that card's layoutEntity margins. Full-span items get a bottom
 * gap when the card enables full-span dividers, except on the card's last item. Grid items get
 * left and right insets by column plus a bottom margin. The grid pass does not check isFullSpan
 * and runs second. So when both passes apply, the grid bottomMargin overwrites the full-span one.
 */
package com.cytavel.library.lego.engine.v2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.BaseCardAdapter

class DividerItemDecoration(
    var layoutAdapter: LayoutAdapterV2?
) : RecyclerView.ItemDecoration() {

    /**
     * Returns -1 for any layout manager other than GridLayoutManager or
     * StaggeredGridLayoutManager, which makes the grid pass leave the rect untouched.
     */
    private fun getSpanCount(recyclerView: RecyclerView): Int {
        // 列数
        var spanCount = -1
        val layoutManager = recyclerView.layoutManager

        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
        }
        return spanCount
    }

    private fun applyGridOffsets(
        cardAdapter: BaseCardAdapter,
        view: View,
        recyclerView: RecyclerView,
        rect: Rect
    ) {
        // grid line 网格内部水平竖直线
        if (cardAdapter.layoutEntity.isDividerEnabled) {
            val spanCount = getSpanCount(recyclerView)
            if (spanCount < 0) {
                return // 异常直接返回
            }
            // Views without staggered-grid params get no grid offsets, even under a
            // GridLayoutManager; spanIndex is the column the item was placed in.
            val layoutParams = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
            val spanIndex = layoutParams.spanIndex
            if (spanCount == 1) {
                // With a single column, the item takes the card's outer margins on both sides and
                // no inner spacing.
                rect.left = cardAdapter.layoutEntity.leftMargin ?: 0
                rect.right = cardAdapter.layoutEntity.rightMargin ?: 0
            } else {
                // Integer half of the gap goes on each inner edge, so two neighbours add up to
                // about the full space; space 16 gives 8 + 8, while space 15 gives 7 + 7.
                val spacing = cardAdapter.layoutEntity.space / 2
                // With 3 spans, index 0 takes the left margin, index 2 takes the right margin
                // because (2 + 1) % 3 == 0, and index 1 gets spacing on both sides.
                when {
                    spanIndex == 0 -> { // 第一列
                        rect.left = cardAdapter.layoutEntity.leftMargin ?: 0
                        rect.right = spacing
                    }
                    (spanIndex + 1) % spanCount == 0 -> { // 最后一列
                        rect.right = cardAdapter.layoutEntity.rightMargin ?: 0
                        rect.left = spacing
                    }
                    else -> {
                        rect.left = spacing
                        rect.right = spacing
                    }
                }
            }
            // Set for every grid item, so it replaces any full-span bottom gap written earlier for
            // the same rect.
            rect.bottom = cardAdapter.layoutEntity.bottomMargin
        }
    }

    private fun applyFullSpanOffset(
        cardAdapter: BaseCardAdapter,
        view: View,
        pair: Pair<Int, BaseCardAdapter>,
        rect: Rect
    ) {
        // 全屏水平竖直线
        val layoutParams = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        // pair.first is the card-local position, so in a card of 5 items only local positions 0 to
        // 3 get the full-span gap.
        if (layoutParams != null && layoutParams.isFullSpan
            // 全屏线展示开关
            && cardAdapter.layoutEntity.isFullSpanDividerEnabled
            // 最后一个网格不展示全屏分割线
            && pair.first < cardAdapter.getItemCount() - 1) {
            rect.bottom = cardAdapter.layoutEntity.fullSpanBottomMargin
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // A negative adapter position means the view is no longer bound to an adapter position, so
        // no offsets are computed.
        val viewHolder = parent.getChildAdapterPosition(view)
        val isValid = viewHolder >= 0
        if (!isValid) {
            return
        }

        // With no adapter set, or no card covering this position, the rect keeps the values left
        // by the base call.
        val pair = layoutAdapter?.findAdapterAtPosition(viewHolder) ?: return
        val cardAdapter = pair.second
        // Order matters: the grid pass can overwrite the bottom set here.
        applyFullSpanOffset(cardAdapter, view, pair, outRect)
        applyGridOffsets(cardAdapter, view, parent, outRect)
    }
}
