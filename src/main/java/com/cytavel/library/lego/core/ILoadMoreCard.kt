package com.cytavel.library.lego.core

/**
 * A card that loads its items page by page as the list nears its end.
 */
interface ILoadMoreCard {
    fun setLoading2(enable: Boolean)

    fun isLoading2(): Boolean

    fun setLoadMoreListener(listener: ExposeTarget)

    fun setLoadMoreEnabled(enable: Boolean)

    fun isLoadMoreEnabled(): Boolean

    fun loadMore()

    fun onLoadMoreError()
}
