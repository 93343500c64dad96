package com.cytavel.library.lego.helper.grid.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.cytavel.library.lego.helper.grid.model.GridItemEntity

/**
 * Pages of a grid module: one grid list per page of items.
 */
class GridViewPagerAdapter(
    pages: List<List<GridItemEntity>>,
    private val columnCount: Int,
    private val onItemClick: (View, GridItemEntity) -> Unit
) : PagerAdapter() {
    private val pages = pages.toList()

    /** Each page's list, once it was created (index = page). */
    var recyclerViews: Array<RecyclerView?>? = arrayOfNulls(pages.size)
        private set

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val list = GridAdapter.createList(container.context, pages[position], columnCount, onItemClick)
        recyclerViews?.set(position, list)
        container.addView(list)
        return list
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        if (recyclerViews?.getOrNull(position) === obj) recyclerViews?.set(position, null)
    }
}
