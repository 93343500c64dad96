/*
 * Card change notices arrive here through each card's ViewAdapterBridge and are relayed to the
 * RecyclerView. Every lookup walks data in order and sums getItemCount, so start offsets and the
 * total always reflect current counts, at linear cost per call. A card is linked to this adapter
 * only through its bridge's weak adapterRef. That reference is set on attach and cleared on detach
 * or clear, so a card that is no longer linked sends nothing. View types are mapped back to cards
 * by decoding adapterId and cardIndex with BaseCardAdapter.UTILS.
 */
package com.cytavel.library.lego.engine.v2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.utils.ExposeLogger
import com.cytavel.library.lego.utils.LegoLogger
import com.cytavel.library.lego.core.AdapterNotifier
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import java.lang.ref.WeakReference

/**
 * Joins card adapters into one RecyclerView list. Each card owns a contiguous block of itemCount
 * positions, in list order. Card-local positions are shifted by the card's start offset.
 */
class LayoutAdapterV2(
    val data: MutableList<BaseCardAdapter>,
    val config: LayoutConfig
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdapterNotifier {

    /**
     * Wraps ranged notifies. On an exception it rethrows when ExposeLogger is enabled; otherwise
     * it reports the exception and falls back to a full notifyDataSetChanged.
     */
    private inline fun runProtected(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            if (ExposeLogger.isEnabled()) {
                throw e
            }
            LegoLogger.ErrorReporter.report("protectNotify", "", e)
            notifyDataSetChanged()
        }
    }

    // 未找到时返回 0
    private fun getAdapterStartPosition(cardAdapter: BaseCardAdapter): Int {
        // Cards are matched by adapterId plus cardIndex, not by identity; with counts 3, 4 and 2,
        // the third card starts at 7. An unmatched card is treated as starting at 0.
        var absoluteStart = 0
        for (adapter in data) {
            if (adapter.adapterId == cardAdapter.adapterId && adapter.cardIndex == cardAdapter.cardIndex) {
                return absoluteStart
            }
            absoluteStart += adapter.getItemCount()
        }
        return 0
    }

    private fun findAdapterByViewType(viewType: Int): BaseCardAdapter? {
        for (adapter in data) {
            // Decoding does not depend on the loop variable; the first card matching both decoded
            // values wins, and null is returned if none matches.
            val targetAdapterId = BaseCardAdapter.UTILS.extractAdapterId(viewType)
            val targetCardIndex = BaseCardAdapter.UTILS.extractCardIndex(viewType)
            if (targetAdapterId == adapter.adapterId && targetCardIndex == adapter.cardIndex) {
                return adapter
            }
        }
        return null
    }

    private fun detachAdapter(cardAdapter: BaseCardAdapter?) {
        if (cardAdapter == null) {
            return
        }
        (cardAdapter.engineDelegate as? ViewAdapterBridge)?.adapterRef = null
        data.remove(cardAdapter)
    }

    private fun attachAdapters(list: List<BaseCardAdapter>) {
        // Cards whose delegate is not a ViewAdapterBridge are still added, but they cannot push
        // change notices.
        list.forEach { adapter ->
            val bridge = adapter.engineDelegate as? ViewAdapterBridge ?: return@forEach
            // A weak link, so the bridge does not keep this adapter reachable.
            bridge.adapterRef = WeakReference(this@LayoutAdapterV2)
        }
        data.addAll(list)
        // Cards are appended at the end, followed by one full refresh rather than a range insert.
        notifyDataSetChanged()
    }

    fun getAdapterAtPosition(position: Int): BaseCardAdapter? {
        return findAdapterAtPosition(position)?.second
    }

    fun notifyAdapterChanged(viewAdapter: BaseCardAdapter) {
        // The card argument is used only for logging; the whole merged list is refreshed.
        ExposeLogger.log("legotest", viewAdapter.cardKey, viewAdapter.cardGlobalId, "[notifyDataSetChanged]")
        notifyDataSetChanged()
    }

    fun notifyAdapterItemChanged(viewAdapter: BaseCardAdapter, position: Int) {
        ExposeLogger.log("legotest", viewAdapter.cardKey, viewAdapter.cardGlobalId, "[notifyItemChanged]", "position", position)
        // Card-local position 2 in a card starting at 7 becomes absolute position 9.
        runProtected { notifyItemChanged(getAdapterStartPosition(viewAdapter) + position) }
    }

    fun notifyAdapterItemRangeRemoved(viewAdapter: BaseCardAdapter, positionStart: Int, itemCount: Int) {
        ExposeLogger.log("legotest", viewAdapter.cardKey, viewAdapter.cardGlobalId, "[notifyItemRangeRemoved]",
            "positionStart", positionStart, "itemCount", itemCount)
        runProtected { notifyItemRangeRemoved(getAdapterStartPosition(viewAdapter) + positionStart, itemCount) }
    }

    fun addAdapters(viewAdapters: List<BaseCardAdapter>) {
        // Indexing element 0 throws on an empty list before anything is attached.
        ExposeLogger.log("legotest", viewAdapters[0].cardKey,"engine2, addAdapters, [notifyDataSetChanged]")
        attachAdapters(viewAdapters)
    }

    fun findAdapterAtPosition(position: Int): Pair<Int, BaseCardAdapter>? {
        // Returns the pair (card-local offset, card). With counts 3, 4 and 2, position 5 fails 3 >
        // 5, passes 7 > 5, and gives (2, second card). Positions at or beyond the total give null,
        // as does any position when data is empty. A negative position returns the first card with
        // a negative offset.
        var pos = 0
        for (adapter in data) {
            val nextPos = pos + adapter.getItemCount()
            if (nextPos > position) {
                return Pair(position - pos, adapter)
            }
            pos = nextPos
        }
        return null
    }

    fun notifyAdapterItemInserted(viewAdapter: BaseCardAdapter, position: Int) {
        ExposeLogger.log("legotest", viewAdapter.cardKey, viewAdapter.cardGlobalId, "[notifyItemInserted] position", position)
        runProtected { notifyItemInserted(getAdapterStartPosition(viewAdapter) + position) }
    }

    fun notifyAdapterItemRangeInserted(viewAdapter: BaseCardAdapter, positionStart: Int, itemCount: Int) {
        ExposeLogger.log("legotest", viewAdapter.cardKey, viewAdapter.cardGlobalId, "[notifyItemRangeInserted]",
            "positionStart", positionStart, "itemCount", itemCount)
        runProtected { notifyItemRangeInserted(getAdapterStartPosition(viewAdapter) + positionStart, itemCount) }
    }

    fun setAdapters(viewAdapters: List<BaseCardAdapter>) {
        // Clearing does not notify, so the only refresh comes from attachAdapters.
        clearAdapters()
        ExposeLogger.log("legotest", "engine2, setAdapters, [notifyDataSetChanged]")
        attachAdapters(viewAdapters)
    }

    fun clearAdapters() {
        // Only unlinks bridges and empties the list; callers must notify the RecyclerView.
        data.forEach { cardAdapter ->
            (cardAdapter.engineDelegate as? ViewAdapterBridge)?.adapterRef = null
        }
        data.clear()
    }

    fun notifyAdapterItemRemoved(viewAdapter: BaseCardAdapter, position: Int) {
        ExposeLogger.log("legotest", viewAdapter.cardKey, viewAdapter.cardGlobalId, "[notifyItemRemoved]", "position", position)
        runProtected { notifyItemRemoved(getAdapterStartPosition(viewAdapter) + position) }
    }

    fun notifyAdapterItemRangeChanged(viewAdapter: BaseCardAdapter, positionStart: Int, itemCount: Int) {
        ExposeLogger.log("legotest", viewAdapter.cardKey, viewAdapter.cardGlobalId, "[notifyItemRangeChanged]",
            "positionStart", positionStart, "itemCount", itemCount)
        runProtected { notifyItemRangeChanged(getAdapterStartPosition(viewAdapter) + positionStart, itemCount) }
    }

    fun removeAdapters(list: List<BaseCardAdapter>?) {
        // Each card is detached separately, with a full refresh after each one; a null list does
        // nothing.
        list?.forEach {
            ExposeLogger.log("legotest", it.cardKey, it.cardGlobalId, "[removeAdapters] count", it.getItemCount())
            detachAdapter(it)
            notifyDataSetChanged()
        }
    }

    fun getAbsolutePosition(viewAdapter: BaseCardAdapter, position: Int): Int {
        // Same card-local to absolute shift used by the ranged notifies.
        return getAdapterStartPosition(viewAdapter) + position
    }

    override fun findOffsetPosition(absolutePosition: Int): Int {
        // Returns the card-local offset, or -1 when no card covers the position.
        return findAdapterAtPosition(absolutePosition)?.first ?: -1
    }

    override fun getItemCount(): Int {
        // Recomputed from every card on each call, so it changes as soon as any card's count
        // changes.
        return data.sumOf { it.getItemCount() }
    }

    override fun getItemViewType(position: Int): Int {
        // Uncovered positions report Int.MAX_VALUE; covered ones use the owning card's type for
        // its local offset.
        val pair = findAdapterAtPosition(position) ?: return Int.MAX_VALUE
        return pair.second.getItemViewType(pair.first)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The bounds check uses the summed count, so out-of-range positions bind nothing.
        if (position < 0 || position >= itemCount)  {
            return
        }
        val pair = findAdapterAtPosition(position) ?: return
        pair.second.bindViewHolder(holder, pair.first)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // If no card decodes to this type, an empty placeholder View holder is returned so
        // creation never fails.
        return findAdapterByViewType(viewType)?.createViewHolder(parent, viewType)
            ?: SimpleViewHolder(View(parent.context))
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Lifecycle callbacks are routed by the holder's view type, the same way holders are
        // created.
        findAdapterByViewType(holder.itemViewType)?.onViewAttached(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        findAdapterByViewType(holder.itemViewType)?.onViewDetached(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        findAdapterByViewType(holder.itemViewType)?.onViewRecycled(holder)
    }
}
