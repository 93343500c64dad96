/*
 * Shows at most one item from a layout binder instead of a full layout. The item count comes from
 * the binder when it is an AbstractLayoutBinder that controls the count; otherwise it comes from
 * patchVisibility, which is 0 or 1. setPatchVisible flips that flag and, when poorNotify is set,
 * notifies an insert or removal at position 0. updatePatchVisibility flips it silently, and
 * refreshPatch notifies a change. Failures in create or bind go to the binder's perf, and
 * ExceptionViewHolder stands in for a view that could not be created.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.core.ILayoutBinder
import com.cytavel.library.lego.core.ItemViewAdapter
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.engine.LayoutConfig

/**
 *去处layout 相比 仅仅使用的是一个view
 */
class PatchItemAdapter(
    layoutBinder: ILayoutBinder,
    cardId: Int,
    adapterId: Int,
    poorNotify: Boolean,
    layoutEngine: LayoutConfig.LayoutEngine?,
    layoutModel: LayoutModel,
    cardKey: String,
) :
    ItemViewAdapter(cardId, adapterId, layoutBinder, layoutModel, layoutEngine, cardKey) {

    /**
     * Holds 0 or 1; it is the item count unless the binder controls the count.
     */
    private var patchVisibility = 0

    private var poorNotify = true

    init {
        // When false, setPatchVisible sends no notifications and refreshPatch uses
        // notifyAllChanged.
        this.poorNotify = poorNotify
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, cardViewType: Int): RecyclerView.ViewHolder {
        return try {
            createBinderViewHolder(parent, getLayoutBinder(), cardViewType)
        } catch (e: Exception) {
            // A failed create is reported, then an empty view is returned so the list can still
            // lay out.
            getLayoutBinder().perf?.reportError(e, "cratePatchView")
            ExceptionViewHolder(View(parent.context))
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder holders have nothing to bind.
        if (holder is ExceptionViewHolder) {
            return
        }
        try {
            bindBinderViewHolder(holder, getLayoutBinder(), position)
        } catch (e: Exception) {
            getLayoutBinder().perf?.reportError(e, "bindPatchView")
        }
    }

    override fun getCardItemCount(): Int {
        return if (getLayoutBinder() is AbstractLayoutBinder && (getLayoutBinder() as AbstractLayoutBinder).controlsItemCount()) {
            //若产品控制
            getLayoutBinder().itemCount
        } else {
            patchVisibility
        }
    }


    /**
     * 内部设置显示,不产生刷新
     */
    fun updatePatchVisibility(visible: Int) {
        // Any positive value gives 1; for example 5 gives 1 and -1 gives 0.
        patchVisibility = if (visible > 0) 1 else 0
    }

    fun setPatchVisible(visible: Int) {
        // A binder that controls the count ignores this flag, so nothing changes.
        if (getLayoutBinder() is AbstractLayoutBinder && (getLayoutBinder() as AbstractLayoutBinder).controlsItemCount()) {
            return
        }
        if (visible > 0) {
            // Asking for the current state does nothing, so no second insert or removal is
            // announced for the same item.
            if (patchVisibility > 0) {
                return
            }
            patchVisibility = 1
            if (poorNotify) {
                notifyInserted(0)
            }
        } else {
            if (patchVisibility <= 0) {
                return
            }
            patchVisibility = 0
            if (poorNotify) {
                notifyRemoved(0)
            }
        }
    }

    fun refreshPatch() {
        if (getLayoutBinder() is AbstractLayoutBinder && (getLayoutBinder() as AbstractLayoutBinder).controlsItemCount()) {
            return
        }
        // A hidden patch has no item to refresh.
        if (patchVisibility <= 0) {
            return
        }
        if (!poorNotify) {
            notifyAllChanged()
        } else {
            notifyChanged(0)
        }
    }
}
