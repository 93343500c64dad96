/*
 * Drives a LegoRecyclerView with vlayout. The engine lazily creates one SafeVirtualLayoutManager
 * and one LayoutAdapterV1 bound to it, and setup attaches both to the view. Card adapters become
 * CardAdapterDelegateV1 sections through their engineDelegate. add, set and remove refresh the
 * whole list, while findAdapter and the scroll method map between global positions and cards.
 * setup also registers a scroll listener that, behind two switches, acts on the stagger section
 * holding the last visible item.
 */
package com.cytavel.library.lego.engine.v1

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper
import com.cytavel.library.lego.utils.AbTestHelper
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.base.RecyclerEngine

/**
 * 基于 vlayout 的 Recycler 布局引擎
 * 
 * @param rv RecyclerView实例
 */
class RecyclerLayoutEngine(rv: LegoRecyclerView) : RecyclerEngine {

    var recyclerView = rv

    /* ---------------- LayoutManager / Adapter ---------------- */

    private val managerLazy = lazy {
        // Lazy, so the context is read on first use; creating the adapter also forces this
        // manager.
        val context = recyclerView.context
        val mgr = SafeVirtualLayoutManager(context)
        // Asks the manager to prefetch up to 4 items ahead.
        mgr.setInitialPrefetchItemCount(4)
        mgr
    }
    private val manager: SafeVirtualLayoutManager by managerLazy

    /**
     * Receives the same manager instance that setup installs on the view, so the adapter and the
     * view share one layout.
     */
    private val adapterLazy = lazy { LayoutAdapterV1(manager) }
    private val adapter: LayoutAdapterV1 by adapterLazy

    /* ---------------- Helpers ---------------- */

    private fun toDelegateAdapters(list: List<BaseCardAdapter>): List<DelegateAdapter.Adapter<RecyclerView.ViewHolder>> =
        list.mapNotNull { it.engineDelegate as? CardAdapterDelegateV1 }

    /* ---------------- RecyclerEngine implementation ---------------- */

    override fun getAdapterCount(): Int = adapter.getItemCount()

    /**
     * The second element of the found pair is the section adapter. Returns null when no section is
     * found or the section is not a CardAdapterDelegateV1.
     */
    override fun findAdapter(position: Int): BaseCardAdapter? =
        (adapter.findAdapterByPosition(position)?.second as? CardAdapterDelegateV1)?.viewAdapter

    override fun smoothScrollToPosition(itemAdapter: BaseCardAdapter?, itemPosition: Int, offset: Int) {
        // Matches a card by both adapterId and cardIndex, then jumps straight to it with
        // scrollToPositionWithOffset.
        if (itemAdapter == null) return

        // Starts at -1; earlier sections add their item counts and the match adds 1. With sections
        // of 3 and 2 items before the match, the result is -1 + 3 + 2 + 1 = 5, the first item
        // after positions 0 to 4.
        var targetPos = -1
        val count = adapter.getAdaptersCount()
        if (count > 0) {
            var i = 0
            while (i < count) {
                val delegate = adapter.findAdapterByIndex(i) as? CardAdapterDelegateV1
                val viewAdapter = delegate?.viewAdapter
                // Sections that are not CardAdapterDelegateV1 add nothing to the count.
                if (viewAdapter != null) {
                    if (viewAdapter.adapterId == itemAdapter.adapterId &&
                        viewAdapter.cardIndex == itemAdapter.cardIndex
                    ) {
                        targetPos += 1
                        break
                    } else {
                        targetPos += viewAdapter.getItemCount()
                    }
                }
                i++
            }
        }
        // If an empty last section matches, 5 items give 5, which is clamped to 4. If nothing
        // matches, the loop leaves the total minus one, which is the last counted item.
        if (targetPos >= adapter.getItemCount()) {
            targetPos -= 1
        }
        // An empty list leaves -1, so no scroll happens.
        if (targetPos < 0) return
        manager.scrollToPositionWithOffset(targetPos, offset)
    }

    /**
     * config is not read. Each call adds another scroll listener.
     */
    override fun setup(config: LayoutConfig) {
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        // 瀑布流布局的滚动优化，由开关控制
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            @Deprecated("没发现有实际效果")
            private fun requestLayoutIfStagger(view: RecyclerView) {
                // Only LinearLayoutManager subclasses are handled; other managers do nothing.
                val layoutManager = view.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    // The last visible position decides which card is checked, so only the bottom
                    // section counts.
                    val itemAdapter = this@RecyclerLayoutEngine.recyclerView.findAdapterPosition(lastVisibleItemPosition)
                    if (LayoutType.STAGGER == itemAdapter?.layoutEntity?.layoutType) {
                        view.requestLayout()
                    }
                }
            }

            // Calls the private checkForGaps through reflection; a missing method throws, and that
            // exception escapes from onScrolled.
            private fun checkForGaps(helper: StaggeredGridLayoutHelper) {
                // 反射调用checkForGaps方法
                val method = StaggeredGridLayoutHelper::class.java.getDeclaredMethod("checkForGaps")
                method.isAccessible = true
                method.invoke(helper)
            }

            // The switch is read on every scroll callback, so changing it takes effect without
            // running setup again.
            private fun isStaggerOptEnabled(): Boolean = AbTestHelper.isOn("lego_opt_stagger")

            private fun fixStaggerGaps(view: RecyclerView) {
                val layoutManager = view.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val itemAdapter = this@RecyclerLayoutEngine.recyclerView.findAdapterPosition(lastVisibleItemPosition)
                    if (LayoutType.STAGGER == itemAdapter?.layoutEntity?.layoutType) {
                        val delegate = itemAdapter?.engineDelegate as? CardAdapterDelegateV1
                        // Continues only when the card's weakly held helper still exists and is a
                        // StaggeredGridLayoutHelper.
                        val layoutHelper = delegate?.layoutHelperRef?.get()
                        if (layoutHelper is StaggeredGridLayoutHelper) {
                            checkForGaps(layoutHelper)
                        }
                    }
                }
            }

            private fun isStaggerOptV2Enabled(): Boolean = AbTestHelper.isEnabled("lego_opt_stagger_v2")

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only when scrolling stops and the v2 switch is on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isStaggerOptV2Enabled()) {
                    requestLayoutIfStagger(recyclerView)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll event while the switch is on.
                if (isStaggerOptEnabled()) {
                    fixStaggerGaps(recyclerView)
                }
            }
        })
    }

    override fun addAdapters(itemAdapters: List<BaseCardAdapter>) {
        adapter.run {
            // Cards whose engineDelegate is not a CardAdapterDelegateV1 are dropped, and the whole
            // list is then refreshed.
            addAdapters(toDelegateAdapters(itemAdapters))
            notifyDataSetChanged()
        }
    }

    /**
     * Index changes do not affect this engine.
     */
    override fun onIndexChanged(index: Int) { /* no-op */ }

    override fun setAdapters(itemAdapters: List<BaseCardAdapter>) {
        adapter.run {
            // Replaces all sections with the converted list, then refreshes everything.
            setAdapters(toDelegateAdapters(itemAdapters))
            notifyDataSetChanged()
        }
    }

    override fun removeAdapters(adapters: List<BaseCardAdapter>?) {
        // A null or empty list changes nothing and sends no notification.
        if (adapters.isNullOrEmpty()) return
        adapter.run {
            removeAdapters(toDelegateAdapters(adapters))
            notifyDataSetChanged()
        }
    }
}
