/*
 * Sets up a RecyclerView as a vertical staggered grid of card adapters and keeps it in step with
 * them. setup must run first: it stores the LayoutConfig and installs a
 * SafeStaggerGridLayoutManager, a LayoutAdapterV2 and a DividerItemDecoration built on that
 * adapter, then hooks scrolling. Before setup, the adapter calls do nothing and getAdapterCount
 * returns 0. setAdapters, addAdapters and removeAdapters forward to the LayoutAdapterV2, and
 * setAdapters may also swap the layout manager. While the list scrolls, two non-public framework
 * methods reached by reflection check the grid for gaps and mark item decoration insets dirty when
 * a gap is found.
 */
package com.cytavel.library.lego.engine.v2

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.base.RecyclerEngine
import java.lang.reflect.Method

/**
 * @Description 瀑布流布局引擎实现类
 */
@SuppressLint("NotifyDataSetChanged")
class StaggeredLayoutEngine(
    rv: RecyclerView
) : RecyclerEngine {

    private var layoutManager: StaggeredGridLayoutManager? = null
    private var layoutAdapter: LayoutAdapterV2? = null
    //布局配置
    private var layoutConfig: LayoutConfig? = null
    // 原生方法引用
    private var checkForGapsMethod: Method? = null
    private var markItemDecorInsetsDirtyMethod: Method? = null

    var recyclerView: RecyclerView = rv

    companion object {
        private const val checkForGapsMethodName = "checkForGaps"
    }

    /**
     * 滚动间隙修复开关
     */
    private fun isEnabled(): Boolean {
        return true
    }

    /**
     * Looks up StaggeredGridLayoutManager.checkForGaps and RecyclerView.markItemDecorInsetsDirty
     * and makes them callable, then adds a scroll listener that runs them. If a lookup throws, any
     * field not yet found stays null. The listener is added anyway, and a null method makes it
     * return without acting.
     */
    private fun installScrollHook() {
        if(!isEnabled()){
            return
        }
        try {
            // 反射获取原生方法
            checkForGapsMethod =  StaggeredGridLayoutManager::class.java.getDeclaredMethod(
                checkForGapsMethodName
            )
            checkForGapsMethod?.isAccessible = true

            markItemDecorInsetsDirtyMethod =  RecyclerView::class.java.getDeclaredMethod(
                "markItemDecorInsetsDirty"
            )
            markItemDecorInsetsDirtyMethod?.isAccessible = true
        } catch (e: Throwable) {

        }

        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                try {
                    // A null method or a non-Boolean result ends the callback here. Invoking on a
                    // layout manager that is not a StaggeredGridLayoutManager throws, and the
                    // catch below absorbs it.
                    val foundGap = checkForGapsMethod?.invoke(rv.layoutManager) as? Boolean ?: return
                    if (foundGap) {
                        markItemDecorInsetsDirtyMethod?.invoke(rv)
                    }
                } catch (e: Throwable) {

                }
            }
        })
    }

    /**
     * Takes the paddingBottom of the first grid-like adapter's layoutEntity as a span count. A new
     * StaggeredGridLayoutManager is installed only when that value is positive and differs from
     * the configured spanCount. For example, with spanCount 2 a value of 3 replaces the manager,
     * while 0 or 2 leaves it as it is.
     */
    private fun updateLayoutManager(needUpdateAdapters: List<BaseCardAdapter>) {
        val targetGridAdapter =
            needUpdateAdapters.firstOrNull { it.layoutEntity.isGridLike() }
        val finalSpanCount = targetGridAdapter?.layoutEntity?.paddingBottom ?: 0
        if (finalSpanCount > 0 && finalSpanCount != (layoutConfig?.spanCount ?: 0)) {
            recyclerView.layoutManager = StaggeredGridLayoutManager(finalSpanCount, StaggeredGridLayoutManager.VERTICAL)
        }
    }

    override fun getAdapterCount(): Int {
        return layoutAdapter?.data?.size ?: 0
    }

    override fun findAdapter(index: Int): BaseCardAdapter? {
        return layoutAdapter?.getAdapterAtPosition(index)
    }

    override fun onIndexChanged(index: Int) {}

    @SuppressLint("NotifyDataSetChanged")
    override fun removeAdapters(list: List<BaseCardAdapter>?) {
        layoutAdapter?.removeAdapters(list)
    }

    /**
     * 滚动到指定的数据
     *
     * @param element       数据源标志
     * @param absoluteIndex 数据源详细位置
     */
    override fun smoothScrollToPosition(element: BaseCardAdapter?, absoluteIndex: Int, payload: Int) {
        if(null == element){
            return
        }
        val adapter = layoutAdapter ?: return
        // Maps the card adapter and its inner index to a position in the whole list. Negative
        // results and positions at or past itemCount are dropped before scrolling.
        val finalPos = adapter.getAbsolutePosition(element, absoluteIndex)
        if (finalPos < 0) {
            return
        }
        val rvAdapter = recyclerView.adapter ?: return
        if (finalPos >= rvAdapter.itemCount) {
            return
        }
        recyclerView.smoothScrollToPosition(finalPos)
    }

    override fun setup(layoutConfig: LayoutConfig) {
        this.layoutConfig = layoutConfig
        // Fewer than two columns is raised to two: spanCount 1 becomes 2, while 3 stays 3.
        val spanCount = if(layoutConfig.spanCount >= 2){
            layoutConfig.spanCount
        }else{
            2
        }
        layoutManager = SafeStaggerGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = layoutManager
        layoutAdapter = LayoutAdapterV2(arrayListOf(), layoutConfig)
        recyclerView.adapter = layoutAdapter

        //绘制分割线
        recyclerView.addItemDecoration(DividerItemDecoration(layoutAdapter!!))

        // Each call to setup adds another decoration and another scroll listener to the same
        // RecyclerView.
        installScrollHook()
    }

    override fun setAdapters(adapters: List<BaseCardAdapter>) {
        layoutAdapter?.setAdapters(adapters)
        // Runs after the adapter has its new list, and uses that same list to decide the span
        // count.
        updateLayoutManager(adapters)
    }

    override fun addAdapters(adapters: List<BaseCardAdapter>) {
        layoutAdapter?.addAdapters(adapters)
    }

}
