package com.cytavel.userbundle.business.vip.refactory.vipdetail.widget

import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

/**
 * Sizes each tab of a TabLayout to its content, with marginDp on either side.
 */
object TabHelper {

    fun setTabWidth(tabLayout: TabLayout, marginDp: Int) {
        val strip = tabLayout.getChildAt(0) as? ViewGroup ?: return
        val margin = (marginDp * tabLayout.resources.displayMetrics.density).toInt()
        for (i in 0 until strip.childCount) {
            val tab = strip.getChildAt(i)
            tab.setPadding(0, tab.paddingTop, 0, tab.paddingBottom)
            val params = tab.layoutParams as? ViewGroup.MarginLayoutParams ?: continue
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.leftMargin = margin
            params.rightMargin = margin
            tab.layoutParams = params
        }
        tabLayout.requestLayout()
    }
}
