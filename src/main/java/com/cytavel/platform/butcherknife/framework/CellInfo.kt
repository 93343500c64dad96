package com.cytavel.platform.butcherknife.framework

import com.cytavel.platform.butcherknife.cell.Cell

/**
 * How a business registers a cell with a page: the cell's class, which the page instantiates, and
 * its place among the page's cells.
 */
class CellInfo<T : Cell<*>>(val cellClass: Class<T>) {
    @JvmField
    var index: String? = null
}
