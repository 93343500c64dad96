/*
 * Links a horizontal tab RecyclerView with a ViewPager in both directions. A snap on the list, or
 * a call to onSnap, sets the pager page, and a page selection smooth-scrolls the list to the same
 * position. On each scroll, the snapped item is enlarged and unmasked while all the others are
 * reset.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.view.Gravity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.EdgeItemDecoration
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.GravitySnapHelper
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.ItemSpaceDecoration

class RecyclerViewPagerHelper(recyclerView: RecyclerView, private val viewPager: ViewPager) :
    RecyclerView.OnScrollListener(), ViewPager.OnPageChangeListener,
    GravitySnapHelper.SnapListener {

    /**
     * Centers items on snap and registers this helper as the snap listener.
     */
    val snapHelper = GravitySnapHelper(Gravity.CENTER, true, this)

    var snapEnabled = true

    init {
        recyclerView.addItemDecoration(EdgeItemDecoration())
        recyclerView.addItemDecoration(ItemSpaceDecoration(20))
        snapHelper.setSnapToPadding(true)
        snapHelper.attachToRecyclerView(recyclerView)
        viewPager.addOnPageChangeListener(this)
        recyclerView.addOnScrollListener(this)
    }

    fun setCurrentPage(position: Int) {
        viewPager.setCurrentItem(position, false)
    }

    override fun onPageScrollStateChanged(p0: Int) {
    }

    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
    }

    /**
     * Posting defers the scroll until the pager has finished handling the page change.
     */
    override fun onPageSelected(position: Int) {
        viewPager.post {
            snapHelper.smoothScrollToPosition(position)
        }
    }

    /**
     * Resets every visible child first, so only the current snap view ends up scaled to 1.5x with
     * mask alpha 0. The others stay at 1.0x behind a 0.2 mask.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val childCount = recyclerView.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) recyclerView.getChildAt(i).apply {
                scaleX = 1.0f
                scaleY = 1.0f
                findViewById<ImageView>(R.id.iv_item_rightdetail_top_mask).alpha = 0.2f
            }
        }
        recyclerView.layoutManager?.let { snapHelper.findSnapView(it) }?.apply {
            scaleX = 1.5f
            scaleY = 1.5f
            findViewById<ImageView>(R.id.iv_item_rightdetail_top_mask).alpha = 0f
        }
    }

    /**
     * There is no smooth scroll here, so the page jumps straight to the snapped position.
     */
    override fun onSnap(position: Int) {
        viewPager.setCurrentItem(position, false)
    }
}
