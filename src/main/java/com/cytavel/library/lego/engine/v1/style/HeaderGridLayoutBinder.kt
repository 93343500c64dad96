package com.cytavel.library.lego.engine.v1.style

import com.alibaba.android.vlayout.layout.GridLayoutHelper

/**
 * The grid of a HEADER_GRID card; its span lookup gives the first item the full width.
 */
class HeaderGridLayoutBinder(spanCount: Int) : GridLayoutHelper(spanCount)
