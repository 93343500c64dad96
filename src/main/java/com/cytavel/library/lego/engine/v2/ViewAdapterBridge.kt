/*
 * Ties one BaseCardAdapter to LayoutAdapterV2. View-holder calls are forwarded straight to the
 * card. The card's AdapterCallback notices are turned into LayoutAdapterV2 calls that carry the
 * card, and there they are shifted to absolute positions. While adapterRef is null, or its target
 * has been collected, every notice is dropped silently.
 */
package com.cytavel.library.lego.engine.v2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.delegate.AdapterCallback
import java.lang.ref.WeakReference

class ViewAdapterBridge(
    var viewAdapter: BaseCardAdapter
) : AdapterCallback {

    /**
     * Set by LayoutAdapterV2 when the card is attached and set to null when it is detached or
     * cleared.
     */
    var adapterRef: WeakReference<LayoutAdapterV2>? = null

    /**
     * Used only for the full-span fallback, so only those items carry the layoutEntity side
     * margins; null margins become 0.
     */
    private fun createLayoutParams(height: Int): StaggeredGridLayoutManager.LayoutParams {
        val layoutParams = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        layoutParams.leftMargin = viewAdapter.layoutEntity.leftMargin ?: 0
        layoutParams.rightMargin = viewAdapter.layoutEntity.rightMargin ?: 0
        return layoutParams
    }

    fun getItemViewType(position: Int): Int = viewAdapter.getItemViewType(position)

    fun createViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder? = viewAdapter.createViewHolder(parent, viewType)

    /**
     * STAGGER and GRID items fill one column. HEADER_GRID spans all columns only at position 0,
     * giving a header row above single-column cells. Every other layout type spans the full width.
     */
    override fun applyLayoutParams(itemView: View, height: Int, position: Int) {
        when {
            LayoutType.STAGGER == viewAdapter.layoutEntity.layoutType
                    || LayoutType.GRID == viewAdapter.layoutEntity.layoutType -> {
                val gridLayoutParams = StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
                )
                gridLayoutParams.isFullSpan = false
                itemView.layoutParams = gridLayoutParams
            }
            LayoutType.HEADER_GRID == viewAdapter.layoutEntity.layoutType -> {
                val gridLayoutParams = StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
                )
                gridLayoutParams.isFullSpan = position == 0
                itemView.layoutParams = gridLayoutParams
            }
            else -> {
                val layoutParams = createLayoutParams(height)
                layoutParams.isFullSpan = true
                itemView.layoutParams = layoutParams
            }
        }
    }

    fun recycleViewHolder(holder: RecyclerView.ViewHolder) {
        viewAdapter.onViewRecycled(holder)
    }

    fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        viewAdapter.bindViewHolder(holder, position)

    fun attachViewHolder(holder: RecyclerView.ViewHolder) {
        viewAdapter.onViewAttached(holder)
    }

    fun getItemCount() = viewAdapter.getItemCount()

    fun detachViewHolder(holder: RecyclerView.ViewHolder) {
        viewAdapter.onViewDetached(holder)
    }

    /**
     * Has no effect; the request is not passed on.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
    }

    override fun notifyDataSetChanged() {
        // A card-level full refresh becomes a refresh of the whole merged list.
        adapterRef?.get()?.notifyAdapterChanged(viewAdapter)
    }

    override fun notifyItemChanged(position: Int) {
        // Positions stay card-local here; LayoutAdapterV2 adds the card's start offset.
        adapterRef?.get()?.notifyAdapterItemChanged(viewAdapter, position)
    }

    override fun notifyItemInserted(position: Int) {
        adapterRef?.get()?.notifyAdapterItemInserted(viewAdapter, position)
    }

    override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        adapterRef?.get()?.notifyAdapterItemRangeChanged(viewAdapter, positionStart, itemCount)
    }

    override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
        adapterRef?.get()?.notifyAdapterItemRangeInserted(viewAdapter, positionStart, itemCount)
    }

    override fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
        adapterRef?.get()?.notifyAdapterItemRangeRemoved(viewAdapter, positionStart, itemCount)
    }

    override fun notifyItemRemoved(position: Int) {
        adapterRef?.get()?.notifyAdapterItemRemoved(viewAdapter, position)
    }
}
