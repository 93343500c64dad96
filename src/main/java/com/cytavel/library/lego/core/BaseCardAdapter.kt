/*
 * Base for one card inside a shared RecyclerView. Each card owns a block of global view types
 * derived from its adapter id and card index. Change notifications go to an engine delegate chosen
 * at construction. Subclasses supply view holders, binding, view types and item count. The
 * companion packs and unpacks the ids, so a global view type can be traced back to its adapter and
 * card.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.v1.CardAdapterDelegateV1
import com.cytavel.library.lego.engine.v2.ViewAdapterBridge
import com.cytavel.library.lego.engine.delegate.AdapterCallback

abstract class BaseCardAdapter(
    val adapterId: Int,
    val cardIndex: Int,
    val layoutEntity: LayoutEntity,
    engine: LayoutConfig.LayoutEngine?,
    val cardKey: String
) {

    /**
     * Computed once from the constructor values. For example, adapterId 3 and cardIndex 2 give
     * 3*10000 + 2*1000 = 32000, and subclasses add local view types on top of it.
     */
    protected val globalId: Int = composeGlobalId(adapterId, cardIndex)

    /**
     * adapter 代理类，主要处理各种数据变换的处理
     */
    var engineDelegate: AdapterCallback = if (LayoutConfig.LayoutEngine.STAGGER_RV == engine) ViewAdapterBridge(this) else CardAdapterDelegateV1(this)

    /**
     * Stays -1 until set from outside; isFirstCard reports true only when it is 0.
     */
    var cardPosition: Int = -1

    var debugLabel: String = ""
    var attachedState = false

    val viewTypeOffset: Int
        get() = globalId

    val cardGlobalId: Int
        get() = globalId


    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun getItemViewType(position: Int): Int

    abstract fun getItemCount(): Int

    open fun onViewRecycled(holder: RecyclerView.ViewHolder) {}

    open fun onViewDetached(holder: RecyclerView.ViewHolder) {}

    open fun onViewAttached(holder: RecyclerView.ViewHolder) {}

    open fun isValidExpose(itemView: View, itemLocInWindow: IntArray, recyclerView: View, rvLocInWindow: IntArray, startOffset: Int, endOffset: Int): Boolean? { return null }

    open fun onValidExpose(position: Int) { }

    fun isFirstCard(): Boolean = cardPosition == 0

    /**
     * This and the helpers below pass positions and counts unchanged to the current
     * engineDelegate, so reassigning that field redirects all later notifications.
     */
    fun insertRange(startPosition: Int, count: Int) {
        engineDelegate.notifyItemRangeInserted(startPosition, count)
    }

    fun removeRange(startPosition: Int, count: Int) {
        engineDelegate.notifyItemRangeRemoved(startPosition, count)
    }

    fun changeRange(startPosition: Int, count: Int) {
        engineDelegate.notifyItemRangeChanged(startPosition, count)
    }

    fun changeItem(position: Int) {
        engineDelegate.notifyItemChanged(position)
    }

    fun insertItem(position: Int) {
        engineDelegate.notifyItemInserted(position)
    }

    fun removeItem(position: Int) {
        engineDelegate.notifyItemRemoved(position)
    }

    fun notifyAllChanged() {
        engineDelegate.notifyDataSetChanged()
    }

    fun enableStableIds(enable: Boolean) {
        engineDelegate.setHasStableIds(enable)
    }

    companion object UTILS {
        const val PLACEHOLDER_VIEW_TYPE = LayoutBinder.VIEW_TYPE_PLACEHOLDER
        /**
         * Each adapter id gets 10000 values, each card index 1000 and each sub index 100, so a
         * card index above 9 would run into the next adapter's block.
         */
        const val ADAPTER_ID_UNIT = 10000
        const val CARD_INDEX_UNIT = ADAPTER_ID_UNIT / 10
        const val SUB_INDEX_UNIT = ( CARD_INDEX_UNIT / 10)

        fun getDefaultHeight(): Int = 300

        fun extractAdapterId(globalId: Int): Int {
            return globalId / ADAPTER_ID_UNIT
        }

        fun extractCardIndex(globalId: Int): Int {
            // Example: 32000 % 10000 = 2000, then 2000 / 1000 = 2.
            return globalId % ADAPTER_ID_UNIT / CARD_INDEX_UNIT
        }

        fun composeGlobalId(adapterId: Int, cardIndex: Int): Int {
            return adapterId * ADAPTER_ID_UNIT + cardIndex * CARD_INDEX_UNIT
        }

        internal const val UNSET_INDEX = 0
        internal const val DEFAULT_SPAN_COUNT = 3
        internal const val ZERO_OFFSET = UNSET_INDEX
        /**
         * Evaluates to 100*5 - 1 = 499.
         */
        internal const val MAX_PLACEHOLDER_INDEX = SUB_INDEX_UNIT *5 -1

        /** DSL view types take the 500 local types above the placeholder range. */
        fun getDslIdStart(): Int = MAX_PLACEHOLDER_INDEX + 1
    }

}
