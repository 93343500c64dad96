package com.cytavel.library.lego.engine.v1

import com.alibaba.android.vlayout.layout.GridLayoutHelper

/**
 * Span sizes of a grid with a header: the card's first item spans every column, the rest one each.
 */
class HeaderSpanSizeLookup(private val helper: GridLayoutHelper) : GridLayoutHelper.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (position == startPosition) helper.spanCount else 1
    }
}
