package com.cytavel.library.lego.helper.grid

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.grid.adapter.GridAdapter
import com.cytavel.library.lego.helper.grid.adapter.GridViewPagerAdapter
import com.cytavel.library.lego.helper.grid.helper.GridSpotlightHelper
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.jsonObjToObj

/**
 * A grid of entry items from the module data (GridListEntity): paged for styles 0 and 3, one grid
 * otherwise. A click opens the item's url; once bound, the first-page spotlight is offered to the
 * page's spotlight listener.
 */
abstract class AbsGridCard : AbstractLegoPage() {

    /** The views of the bound grid: the pager of a paged style, else the grid list. */
    class GridHolder(view: FrameLayout) : RecyclerView.ViewHolder(view) {
        var pager: ViewPager? = null
        var recyclerView: RecyclerView? = null
    }

    var holder: GridHolder? = null
        private set
    protected var entity: GridListEntity? = null

    override fun layout() = LayoutEntity(LayoutType.SIMPLE)

    override fun getItemCount(): Int = if (entity?.items.isNullOrEmpty()) 0 else 1

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        entity = jsonObjToObj(moduleData, GridListEntity::class.java)
        show()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder =
        GridHolder(FrameLayout(context!!).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        val gridHolder = holder as? GridHolder ?: return
        val entity = entity ?: return
        val items = entity.items.orEmpty()
        val root = gridHolder.itemView as FrameLayout
        root.removeAllViews()
        gridHolder.pager = null
        gridHolder.recyclerView = null
        if (entity.style == 0 || entity.style == 3) {
            val pages = items.chunked(entity.maxItem1Page())
            gridHolder.pager = ViewPager(root.context).apply {
                adapter = GridViewPagerAdapter(pages, entity.columnCount, ::onItemClick)
                root.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, pageHeight(root, entity))
            }
        } else {
            gridHolder.recyclerView = GridAdapter.createList(root.context, items, entity.columnCount, ::onItemClick).apply {
                root.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        this.holder = gridHolder
        if (GridSpotlightHelper.getListener() != null) {
            GridSpotlightHelper(entity, this).start()
        }
    }

    /** A pager does not wrap its pages, so it is as tall as one row of items times the rows. */
    private fun pageHeight(root: View, entity: GridListEntity): Int {
        val rows = minOf(entity.rowCount, (entity.items.orEmpty().size + entity.columnCount - 1) / entity.columnCount.coerceAtLeast(1))
        return (rows.coerceAtLeast(1) * 72 * root.resources.displayMetrics.density).toInt()
    }

    protected open fun onItemClick(view: View, item: GridItemEntity) {
        EngineHolder.getEngine()?.openUrl(view.context, item.url, key)
    }
}
