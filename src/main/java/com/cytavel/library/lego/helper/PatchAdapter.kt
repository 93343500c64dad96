/*
 * Adapts a card to the list as either zero or one item, unless its binder is a ConditionalLayout
 * that is active, in which case the binder supplies the count and the visibility methods do
 * nothing. Creating and binding go through the CardAdapter helpers. A failure in either step is
 * reported to the binder's perf hook. A failed create yields an empty ExceptionViewHolder, which
 * binding then skips. updateVisibility and resetVisibility change the one-item flag and, depending
 * on useAnimation, send targeted or full change notifications.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.CardAdapter
import com.cytavel.library.lego.core.ConditionalLayout
import com.cytavel.library.lego.core.LayoutBinder
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.engine.LayoutConfig

class PatchAdapter(
        layoutBinder: LayoutBinder,
        cardIndex: Int, globalId: Int,
        private val useAnimation: Boolean,
        engine: LayoutConfig.LayoutEngine?,
        layoutModel: LayoutEntity,
        cardKey: String
) : CardAdapter(cardIndex, globalId, layoutBinder, layoutModel, engine, cardKey) {

    // 1 表示显示这一项，0 表示不显示
    private var visibleFlag = 0


    /**
     * A plain empty View stands in for a card that failed to build, so one broken card does not
     * stop the list; the error is tagged "cratePatchView" as written.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return try {
            createCardViewHolder(parent, binder, viewType)
        } catch (e: Exception) {
            binder.getPerf()?.onViewError(e, "cratePatchView")
            ExceptionViewHolder(View(parent.context))
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder holders have no card view, so there is nothing to bind.
        if (holder is ExceptionViewHolder) return

        try {
            bindCardViewHolder(holder, binder, position)
        } catch (e: Exception) {
            binder.getPerf()?.onViewError(e, "bindPatchView")
        }
    }

    /**
     * An active ConditionalLayout binder decides the count; otherwise the count is the flag, which
     * is always 0 or 1.
     */
    override fun getItemCount(): Int {
        if (binder is ConditionalLayout && binder.isActive){
            return binder.getItemCount()
        }
        return visibleFlag
    }

    fun setVisibleFlag(visibleFlag: Int) {
        // Clamps the input, e.g. 5 becomes 1 and -2 becomes 0; no change notification is sent
        // here.
        this.visibleFlag = if (visibleFlag > 0) 1 else 0
    }

    fun updateVisibility(visibility: Int) {
        if (binder is ConditionalLayout && binder.isActive){
            return
        }
        if (visibility > 0) {
            // Repeated show calls return early, so insertItem(0) is never sent for an item already
            // counted.
            if (visibleFlag > 0) return
            visibleFlag = 1
            // With useAnimation false, only the flag changes and this method sends no
            // notification.
            if (useAnimation) insertItem(0)
        } else {
            if (visibleFlag <= 0) return
            visibleFlag = 0
            if (useAnimation) removeItem(0)
        }
    }

    fun resetVisibility() {
        if (binder is ConditionalLayout && binder.isActive){
            return
        }
        // A hidden item has nothing to refresh; a visible one is redrawn as position 0, or via a
        // full refresh without animation.
        if (visibleFlag <= 0) return
        if (!useAnimation){
            notifyAllChanged()
        }else{
            changeItem(0)
        }
    }
}
