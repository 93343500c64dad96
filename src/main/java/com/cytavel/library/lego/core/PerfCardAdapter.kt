/*
 * Card adapter that wraps holder creation and binding in the binder's performance hooks and
 * contains their exceptions. A failed creation yields an ExceptionViewHolder, which binding then
 * skips. Attach and detach reach the binder only when they change its attached flag, so the binder
 * sees one attach per detached period rather than one per holder.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.ExceptionViewHolder

class PerfCardAdapter(layoutBinder: LayoutBinder, adapterId: Int, cardIndex: Int, layoutEntity: LayoutEntity, engine: LayoutConfig.LayoutEngine?, cardKey: String) : CardAdapter(adapterId, cardIndex, layoutBinder, layoutEntity, engine, cardKey =cardKey) {

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binder = binder
        binder.getPerf()?.onCreateViewStart()
        return try {
            val viewHolder = createCardViewHolder(parent, binder, viewType)
            binder.getPerf()?.onCreateViewEnd()
            viewHolder
        }  catch (e: Exception) {
            e.printStackTrace()
            binder.getPerf()?.onViewError(e, "createCardView")
            // The empty placeholder view keeps the RecyclerView running after a creation error.
            ExceptionViewHolder(View(parent.context))
        }

    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        binder.onViewRecycled(holder)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ExceptionViewHolder) return
        val binder = binder
        binder.getPerf()?.onBindViewStart()
        try {
            bindCardViewHolder(holder, binder, position)
            // onBindViewEnd is reached only when binding succeeds; a failure reports onViewError
            // instead.
            binder.getPerf()?.onBindViewEnd()
        }catch (e : Exception ){
            e.printStackTrace()
            binder.getPerf()?.onViewError(e, "bindCardView")
        }
    }

    override fun onViewAttached(holder: RecyclerView.ViewHolder) {
        super.onViewAttached(holder)
        if (binder.isAttached()) return
        binder.onViewAttachedToWindow(holder)
        binder.setAttachedState(true)
    }

    override fun onViewDetached(holder: RecyclerView.ViewHolder) {
        super.onViewDetached(holder)
        // A detach of any holder clears the binder-wide flag, so the next attach of any holder is
        // forwarded again.
        if (binder.isAttached()) {
            binder.onViewDetachedFromWindow(holder)
            binder.setAttachedState(false)
        }
    }
}
