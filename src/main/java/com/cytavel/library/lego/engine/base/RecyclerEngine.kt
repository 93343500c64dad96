package com.cytavel.library.lego.engine.base

import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.engine.LayoutConfig

/**
 * The layout engine behind a LegoRecyclerView: it sets up the layout manager and adapter and
 * keeps the cards' adapters in the list.
 */
interface RecyclerEngine {
    fun setup(config: LayoutConfig)

    fun setAdapters(adapters: List<BaseCardAdapter>)

    fun addAdapters(adapters: List<BaseCardAdapter>)

    fun removeAdapters(adapters: List<BaseCardAdapter>?)

    fun smoothScrollToPosition(adapter: BaseCardAdapter?, position: Int, offset: Int)

    /**
     * The card adapter that holds list position [position], or null.
     */
    fun findAdapter(position: Int): BaseCardAdapter?

    fun getAdapterCount(): Int

    fun onIndexChanged(index: Int)
}
