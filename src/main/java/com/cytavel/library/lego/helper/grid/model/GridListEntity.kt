package com.cytavel.library.lego.helper.grid.model

/**
 * Data of a grid module: its items, laid out [columnCount] a row and [rowCount] rows a page.
 * Styles 0 and 3 page the items in a pager; other styles show them all in one grid.
 */
class GridListEntity {
    var items: List<GridItemEntity>? = null
    var style: Int = 0
    var columnCount: Int = 5
    var rowCount: Int = 2

    /** Items on one page; the whole list when the style does not page. */
    fun maxItem1Page(): Int =
        if (style == 0 || style == 3) columnCount.coerceAtLeast(1) * rowCount.coerceAtLeast(1)
        else items?.size ?: 0
}

/**
 * One grid item: its title and icon, the url it opens, and the spotlight shown over it, if any.
 */
class GridItemEntity {
    var guid: String? = null
    var title: String? = null
    var icon: String? = null
    var url: String? = null
    var spotlight: GridSpotlight? = null
}
