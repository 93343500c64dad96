package com.cytavel.library.lego.engine.delegate

import android.view.View

/**
 * What a card adapter asks of the engine's adapter that stands for it in the list: change
 * notifications (positions inside the card) and the layout params of an item view.
 */
interface AdapterCallback {
    fun notifyItemRangeInserted(positionStart: Int, itemCount: Int)

    fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int)

    fun notifyItemRangeChanged(positionStart: Int, itemCount: Int)

    fun notifyItemChanged(position: Int)

    fun notifyItemInserted(position: Int)

    fun notifyItemRemoved(position: Int)

    fun notifyDataSetChanged()

    fun setHasStableIds(hasStableIds: Boolean)

    fun applyLayoutParams(itemView: View, height: Int, position: Int)
}
