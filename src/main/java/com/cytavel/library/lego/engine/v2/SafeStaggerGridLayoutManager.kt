package com.cytavel.library.lego.engine.v2

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.utils.LegoLogger

/**
 * StaggeredGridLayoutManager whose layout pass reports an exception instead of crashing the page.
 */
class SafeStaggerGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            LegoLogger.ErrorReporter.report(e)
        }
    }
}
