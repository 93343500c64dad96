package com.cytavel.library.lego.engine.v1

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.library.lego.utils.LegoLogger

/**
 * VirtualLayoutManager whose layout pass reports an exception instead of crashing the page.
 */
class SafeVirtualLayoutManager(context: Context) : VirtualLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            LegoLogger.ErrorReporter.report(e)
        }
    }
}
