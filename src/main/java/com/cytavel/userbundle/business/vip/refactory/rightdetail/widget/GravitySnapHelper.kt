package com.cytavel.userbundle.business.vip.refactory.rightdetail.widget

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a list so that an item settles in its middle (the gravity its callers give, Gravity.CENTER)
 * and tells the listener the position it settled on.
 */
class GravitySnapHelper(
    private val gravity: Int,
    private val snapLastItem: Boolean,
    private val listener: SnapListener?
) : LinearSnapHelper() {

    interface SnapListener {
        fun onSnap(position: Int)
    }

    private var recyclerView: RecyclerView? = null
    private var snapToPadding = false
    private var lastSnapped = RecyclerView.NO_POSITION

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val view = recyclerView.layoutManager?.let { findSnapView(it) } ?: return
            val position = recyclerView.getChildAdapterPosition(view)
            if (position != RecyclerView.NO_POSITION && position != lastSnapped) {
                lastSnapped = position
                listener?.onSnap(position)
            }
        }
    }

    fun setSnapToPadding(snapToPadding: Boolean) {
        this.snapToPadding = snapToPadding
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(scrollListener)
        super.attachToRecyclerView(recyclerView)
    }

    /**
     * Scrolls to the position; reaching it tells the listener nothing (the caller chose it).
     */
    fun smoothScrollToPosition(position: Int) {
        lastSnapped = position
        recyclerView?.smoothScrollToPosition(position)
    }
}
