package com.cytavel.library.lego.core

import android.view.View

/**
 * The load-more footer of a Lego list: its view and the three states the list puts it in.
 */
interface FooterHolder {
    fun getLegoFooterView(): View

    fun onLegoFooterLoading()

    fun loadEnd()

    fun noMoreData()
}
