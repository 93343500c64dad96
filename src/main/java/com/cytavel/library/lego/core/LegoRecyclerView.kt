/*
 * A RecyclerView that hands adapter management and adapter-based scrolling to a layout engine and
 * tracks a footer for load-more states. The engine is created by init(config); until then the
 * adapter methods do nothing and getAdapterCount returns 0. Footer methods likewise do nothing
 * while no FooterHolder is set.
 */
package com.cytavel.library.lego.core

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.utils.LegoLogger
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.base.RecyclerEngine
import com.cytavel.library.lego.engine.v1.RecyclerLayoutEngine
import com.cytavel.library.lego.engine.v2.StaggeredLayoutEngine

open class LegoRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    private var footer: FooterHolder? = null


    /**
     * Starts true and is read only by isFooterShow.
     */
    private var footerShown: Boolean = true

    private var engine: RecyclerEngine? = null


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Layout exceptions are reported through LegoLogger and not rethrown.
        try {
            super.onLayout(changed, l, t, r, b)
        } catch (e: Exception) {
            LegoLogger.ErrorReporter.report(e)
        }
    }
    init {
        // Keeps 10 offscreen views cached and pools at most 10 views of view type 0, with layout
        // and item animations turned off.
        setItemViewCacheSize(10)
        setRecycledViewPool(RecycledViewPool().apply { this.setMaxRecycledViews(0, 10) })
        layoutAnimation = null
        itemAnimator = null
    }

    fun init(config: LayoutConfig):LegoRecyclerView {

        // Any engine value other than STAGGER_RV gets RecyclerLayoutEngine.
        engine = if (LayoutConfig.LayoutEngine.STAGGER_RV == config.getLayoutEngine()) {
            StaggeredLayoutEngine(this)
        } else {
            RecyclerLayoutEngine(this)
        }

        // Calling init again replaces the previous engine with a new one.
        engine?.setup(config)

        return this
    }

    fun getMFooter(): FooterHolder? {
        return footer
    }

    fun setMFooter(footer: FooterHolder?) {
        this.footer = footer
    }

    fun setFooterHolder(footer: FooterHolder) {
        this.footer = footer
    }


    fun showFooter(show: Boolean) {
        footerShown = show
    }

    fun setAdapters(viewAdapters: List<BaseCardAdapter>) {
        engine?.setAdapters(viewAdapters)
    }

    fun addAdapters(viewAdapters: List<BaseCardAdapter>) {
        engine?.addAdapters(viewAdapters)
    }

    fun removeAdapters(viewAdapters: List<BaseCardAdapter>) {
        engine?.removeAdapters(viewAdapters)
    }

    fun smoothScrollToPosition(
        adapter: BaseCardAdapter,
        position: Int = 0,
        offset: Int = 0,
    ) {
        engine?.smoothScrollToPosition(adapter,position,offset)
    }

    fun findAdapterPosition(itemId: Int): BaseCardAdapter? {
        return engine?.findAdapter(itemId)
    }
    fun smoothToPosition(pos: Int) {
        // Calls RecyclerView's own scroll by global position, not the engine's adapter-relative
        // overload.
        smoothScrollToPosition(pos)
    }

    fun loadEndWithNoMore() {
        footer?.noMoreData()
    }

    fun loadEnd() {
        footer?.loadEnd()
    }

    fun getAdapterCount(): Int {
        return engine?.getAdapterCount() ?: 0
    }

    fun isFooterShow(): Boolean {
        // True only when a footer is set and showFooter has not turned it off.
        return footer != null && footerShown
    }

    fun onLoading() {
        footer?.onLegoFooterLoading()
    }
}
