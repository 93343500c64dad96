package com.cytavel.ui.xtablayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

/**
 * The tab strip an HMUI top bar shows in its tab style.
 */
class HMUITabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    /** The selected tab's position, or -1 when none is selected. */
    fun getCurrentPosition(): Int = selectedTabPosition

    /** The left edge of the tab at [position] in this strip's coordinates, 0 when there is no such tab. */
    fun getChildXLeft(position: Int): Float {
        val tab = tabView(position) ?: return 0f
        return (tab.left - scrollX).toFloat()
    }

    /** The right edge of the tab at [position] in this strip's coordinates, 0 when there is no such tab. */
    fun getChildXRight(position: Int): Float {
        val tab = tabView(position) ?: return 0f
        return (tab.right - scrollX).toFloat()
    }

    private fun tabView(position: Int) =
        (getChildAt(0) as? ViewGroup)?.getChildAt(position)
}
