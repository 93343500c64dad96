/*
 * Builds the section adapters for one card and routes data-change notifications to them.
 * createAdapters makes an optional header PatchItemAdapter, a CardViewAdapter for the card's own
 * layout model, and one CardViewAdapter per sub-binder, in that order; it numbers each section and
 * flags the last one. The notify methods then reach the body adapter alone or every section. The
 * fields showInvoked, lastItemCount and lastCountWhenRefresh tie refresh, show and
 * afterDataRefresh together: refresh clears showInvoked and records the count, show picks a range
 * refresh or a full notify by show mode, and afterDataRefresh may call show itself when the count
 * moved without a show.
 */
package com.cytavel.library.lego

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.core.BaseLayoutBinder
import com.cytavel.library.lego.core.CardViewAdapter
import com.cytavel.library.lego.core.ILayoutBinder
import com.cytavel.library.lego.core.ILoadMore
import com.cytavel.library.lego.core.LayoutBinderExtra
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.helper.PatchItemAdapter
import com.cytavel.library.lego.support.expose.ExposeUtil
import com.cytavel.library.lego.utils.printLog

open abstract class SimpleCard : Card(), ILayoutBinder {

    /**
     * Set only when createAdapters runs with a header binder; updateHeader, showV1 and onCreate
     * all do nothing while it is null.
     */
    private var headerAdapter: PatchItemAdapter? = null

    /**
     * Stays empty until createAdapters runs, and getAdapters treats an empty list as "not built
     * yet".
     */
    open var cardAdapters: List<LayoutViewAdapter> = ArrayList()
    /**
     * 当前Card主体部分的Adapter
     */
    open var viewAdapter: LayoutViewAdapter? = null


    /**
     * 当前Card的头部Binder
     */
    protected var headerBinder: AbstractLayoutBinder? = null

    /**
     * Card的 binder列表，每个binder对应一个布局数据
     */
    protected var subBinders: MutableList<BaseLayoutBinder>? = null

    /**
     * Only read by createAdapters, so setting a header after the adapters exist has no effect
     * until they are rebuilt.
     */
    fun setHeader(headerBinder: AbstractLayoutBinder) {
        this.headerBinder = headerBinder
    }

    /**
     * A null binder is ignored. The same binder added twice gets two adapters.
     */
    fun addSubBinder(subBinder: BaseLayoutBinder?) {
        if (subBinder == null) return
        if (subBinders == null) {
            subBinders = ArrayList()
        }
        subBinders?.add(subBinder)
    }

    /**
     * A null or empty list is ignored. The list is created on first use, as in addSubBinder.
     */
    fun addSubBinders(binders: List<BaseLayoutBinder>?) {
        if (binders.isNullOrEmpty()) return
        if (subBinders == null) {
            subBinders = ArrayList()
        }
        subBinders?.addAll(binders)
    }

    override fun getLayoutExtra(): LayoutBinderExtra? {
        return null
    }

    override fun getPerf(): IModulePerformance? {
        return performance
    }

    /**
     * Positions become view types: with a header and two sub-binders they are 0, 1, 2 and 3;
     * without a header the body takes 0.
     */
    override fun createAdapters(config: LayoutConfig?) {

        // 根据视图类型创建对应的LayoutModel
        val layoutModel = layout()
        // The layout type is stored only after the config has been applied to the model.
        layoutModel.applyConfig(layoutModel, config)
        setLayoutTypeValue(layoutModel.getLayoutType())

        val adapters = ArrayList<LayoutViewAdapter>()

        //1. header section
        val hasHeader = headerBinder != null

        var position = 0
        if (hasHeader) {

            headerBinder?.run {
                setLayoutConfig(config)
                setPerformance(this@SimpleCard.getPerf())

                val headerModel = getLayoutModel()
                // The header copies the body's style and decoration, so all sections look alike.
                headerModel.setStyle(layoutModel.getStyle())
                headerModel.setDecoration(layoutModel.getDecoration())
                val adapter = PatchItemAdapter(
                    this, this@SimpleCard.id, position, false,
                    config?.getLayoutEngine(), headerModel, this@SimpleCard.key
                )

                setViewAdapter(adapter)
                headerAdapter = adapter
                adapters.add(adapter)
            }
            // Position advances only when a header exists, so without one the body starts at 0.
            position++
        }


        //2. body section
        val bodyAdapter =
            CardViewAdapter(
                this, id, position, layoutModel,
                config?.getLayoutEngine(), key
            )
        // Every single-section notify method and smoothScrollToPosition target this body adapter
        // only.
        viewAdapter = bodyAdapter

        adapters.add(bodyAdapter)
        position++


        //3. footer section
        val footers = ArrayList<LayoutViewAdapter>()
        if (subBinders != null) {
            for (binder in subBinders!!) {
                // Sub-binder view types continue from the body's, one per binder in list order.
                val viewType = position
                val binderModel = binder.getLayoutModel()
                binderModel.setStyle(layoutModel.getStyle())
                binderModel.setDecoration(layoutModel.getDecoration())
                val adapter =
                    CardViewAdapter(
                        binder, id, viewType, binderModel,
                        config?.getLayoutEngine(), key
                    )
                binder.setViewAdapter(adapter)
                binder.setLayoutConfig(config)
                binder.setPerformance(getPerf())
                footers.add(adapter)
                position++
            }
        }
        if (footers.isNotEmpty()) {
            adapters.addAll(footers)
        }

        // 设置每个section的序号和pageKey，最后一个section做标记
        val pageKey = pageKey
        // Only the final adapter in header, body, footers order is marked as the last section.
        adapters.lastOrNull()?.run { setLastSection(true) }
        // The section index equals the list index, which here matches the position used as view
        // type.
        adapters.forEachIndexed { index, adapter ->
            adapter.setSectionIndex(index)
            adapter.setPageKey(pageKey)
        }
        cardAdapters = adapters


    }

    /**
     * The body adapter is always added, so once built the list is non-empty and this builds at
     * most once. The build is called without a config argument.
     */
    override fun getAdapters(): List<LayoutViewAdapter> {
        if (cardAdapters.isEmpty()) {
            createAdapters()
        }
        return cardAdapters
    }

    override fun getMultiViewType(position: Int): Int {
        return super<ILayoutBinder>.getMultiViewType(position)
    }

    override fun onBindLayoutView(layoutView: View) {
    }

    override fun onUnBindLayoutView(layoutView: View) {
    }

    /**
     * Does nothing unless the parent is a LegoRecyclerView. The position is within the body
     * section.
     */
    fun smoothScrollToPosition(position: Int, pxOffset: Int = 0) {
        val rv = parent
        if (rv is LegoRecyclerView) {
            rv.smoothScrollToPosition(viewAdapter, position, pxOffset)
        }
    }

    fun smoothScrollToPositionBaseBinder(position: Int, pxOffset: Int = 0, layoutBinder: AbstractLayoutBinder) {
        val rv = parent
        if (rv is LegoRecyclerView) {
            rv.smoothScrollToPosition(layoutBinder.getViewAdapter(), position, pxOffset)
        }
    }

    override fun isValidExpose(itemView: View, itemLocInWindow: IntArray, recyclerView: View,
                               rvLocInWindow: IntArray, startOffset: Int, endOffset: Int): Boolean? {
        // A null rate yields null, meaning no valid-exposure check is made.
        return getValidExposeRate() ?.let { rate->
            ExposeUtil.isValidExpose(itemView, itemLocInWindow, recyclerView, rvLocInWindow, startOffset, endOffset, rate)
        }
    }

    /**
     * 有效曝光的比例，返回null时不做有效曝光判断
     */
    open fun getValidExposeRate(): Float? {
        return null
    }

    override fun onValidExpose(position: Int) {

    }

    /**
     * Adds up the body and sub-binder data counts, skipping the header patch. Example: body 5 plus
     * one sub-binder with 1 gives 6.
     */
    protected fun getItemCountExcludePatchItems(): Int {
        var result = 0
        for (adapter in cardAdapters) {
            if (adapter is PatchItemAdapter) continue
            result += adapter.getDataCount()

        }
        return result
    }

    /**
     * 刷新header
     */
    fun updateHeader() {
        headerAdapter?.refreshPatch()
    }

    override fun afterDataRefresh() {
        super.afterDataRefresh()

        // 未调用过show且数量变化时，按布局引擎和配置决定是否补调show
        if (isCountChangeNotShow(itemCount)) {
            // When the count changed without a show, the card shows itself only for the STAGGER_RV
            // engine or when isShowOnCountChange is true.
            if (LayoutConfig.LayoutEngine.STAGGER_RV != layoutConfig?.getLayoutEngine()
                && layoutConfig?.isShowOnCountChange() != true) {
                return
            }
            show()
        }
    }

    /**
     * 未调用过show且item数量有变化时返回true，仅对显示模式0和2生效
     */
    private fun isCountChangeNotShow(cur: Int): Boolean {
        // After show this stays false until refresh or onCreate clears showInvoked.
        if (showInvoked) {
            return false
        }
        val layoutConfig = layoutConfig
        val ipc = layoutConfig?.getShowMode()
        // Modes 0 and 2 compare against lastItemCount. Any other mode, or a null config, gives
        // false.
        return when {
            (ipc == 0) -> (cur != lastItemCount)
            2 == ipc -> ( cur != lastItemCount)
            else -> {
                return false
            }
        }
    }


    open override fun notifyChange(position: Int) {
        super.notifyChange(position)

        // The position is relative to the body adapter; the header and sub-binders are not
        // notified.
        viewAdapter?.notifyPositionChanged(position)
    }

    protected open fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        printLog("legotest", id, key, "[notifyItemRangeChanged]", positionStart, itemCount)

        viewAdapter?.notifyRangeChanged(positionStart, itemCount)
    }


    protected open fun notifyItemRangeInsert(positionStart: Int, itemCount: Int) {
        printLog("legotest", id, key, "[notifyItemRangeInsert]", positionStart, itemCount)

        // Empty or negative-start inserts are dropped after logging.
        if (itemCount <= 0) return
        if (positionStart < 0) return

        viewAdapter?.notifyRangeInserted(positionStart, itemCount)
    }

    /**
     * 刷新全部item
     */
    protected open fun notifyChange() {

        val itemCount = itemCount
        // With no items nothing is notified, so an emptied body gets no range call here.
        if (itemCount <= 0) return

        viewAdapter?.notifyRangeChanged(0, itemCount)
    }

    /**
     * 触发数据更新相关，通知所有section的adapter
     */
    fun notifyDataChange() {
        printLog("legotest", id, key, "[notifyDataChange]")
        notifyV1()
    }

    private fun notifyV1() {
        // Every section is fully notified except a patch adapter whose AbstractLayoutBinder asks
        // to skip via shouldSkipNotify.
        cardAdapters.forEach { adapter ->
            val skipViewAdapter =
                (adapter is PatchItemAdapter) && adapter.getBinder().run {
                    this is AbstractLayoutBinder && true == this.shouldSkipNotify()
                }
            if (skipViewAdapter) return@forEach

            adapter.notifyAllChanged()
        }
    }

    override fun setAttachedState(isAttached: Boolean) {
        setAttachState(isAttached)
    }

    private var lastItemCount: Int = 0
    override fun onCreate() {
        super.onCreate()

        // Records the baseline count for later change checks and sets header visibility from the
        // non-patch count.
        lastItemCount = itemCount
        headerAdapter?.updatePatchVisibility(getItemCountExcludePatchItems())
        showInvoked = false
    }

    override fun onDetachPage() {
        super.onDetachPage()
        // With -1, any later count counts as changed. Example: count 0 gives 0 != -1, and showV1
        // no longer early-returns on 0 and 0.
        lastItemCount = -1
    }

    private var showInvoked = false
    /**
     * 主动调用防止重复show的
     */
    override fun show() {
        super.show()
        showInvoked = true

        val layoutConfig = layoutConfig
        val ipc = layoutConfig?.getShowMode()
        // Mode 2 may take the cheaper range refresh. Every other mode, or a missing config, does a
        // full notify.
        when {
            2 == ipc -> refreshPoorNotifyShow()
            else -> showV1()
        }
    }

    /**
     * 下拉刷新导致的show：
     * refresh前后item数量相同时只做范围刷新，否则走showV1
     */
    private fun refreshPoorNotifyShow() {

        // Skipped when there is no context or the Activity is finishing.
        this.context?.let { context ->
            if ((context !is Activity) || !context.isFinishing) {

                // Load-more cards always take the full notify path.
                if (this is ILoadMore) {
                    showV1()
                } else if (lastCountWhenRefresh <= 0) {
                    // 类型 ： 标准card & refresh前 count <= 0 触发show
                    showV1()
                } else {
                    val itemCount = itemCount
                    // Equal counts refresh only the body range. Example: refreshed at 10 and still
                    // 10 gives notifyRangeChanged(0, 10), leaving the header and sub-binders
                    // untouched.
                    if (itemCount == lastCountWhenRefresh) {
                        // 当前item数量
                        printLog(
                            "legotest",
                            id,
                            key,
                            "refreshPoorNotifyShow 0-",
                            itemCount,
                            viewAdapter?.getDisplayCount()
                        )
                        viewAdapter?.notifyRangeChanged(0, itemCount)
                    } else {
                        // 当前item数量 不等于refresh数量情况，正常刷新数据展示
                        showV1()
                    }

                }

            }
        }
    }

    private fun showV1() {
        this.context?.let { context ->
            if ((context !is Activity) || !context.isFinishing) {
                val itemCount = itemCount
                // Header visibility is updated before the early return, so it still applies when
                // the card is empty.
                this.headerAdapter?.setPatchVisible(getItemCountExcludePatchItems())
                // Skips notifying when the card was empty and still is.
                if (itemCount == 0 && lastItemCount == 0) {
                    return
                }

                // Stored before notifying, so afterDataRefresh compares against this count.
                lastItemCount = itemCount

                notifyDataChange()
            }
        }
    }

    override fun refresh() {
        super.refresh()

        // Clearing showInvoked re-enables the count-change check in afterDataRefresh.
        showInvoked = false
        headerBinder?.refresh()
        // Taken right after super.refresh(), and compared by refreshPoorNotifyShow in mode 2.
        lastCountWhenRefresh = itemCount
        // The refresh is passed on to the header first, then to each sub-binder in order.
        subBinders?.forEach { it.refresh() }
    }

    open override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {

    }

    open override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {

    }

    open override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    override fun isAttached(): Boolean {
        return isAttachState
    }

    /**
     * refresh时的item数量
     */
    private var lastCountWhenRefresh = 0
}
