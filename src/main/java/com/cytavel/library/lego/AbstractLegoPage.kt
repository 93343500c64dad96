/*
 * Turns one card into an ordered list of adapters: an optional header PatchAdapter, the main
 * PerfCardAdapter, and one PerfCardAdapter per sub binder, all built together in createAdapters
 * and kept in cardAdapters. setHeader, addSubBinder and addSubBinders only store binders, so they
 * count only if called before the adapters are built; getAdapters builds them lazily while the
 * list is empty. show, refresh, onCreate, onDetachPage and afterDataRefresh share three fields
 * (showInvoked, lastItemCount, lastCountWhenRefresh) to choose between a range change on the main
 * adapter and a notify of every adapter. Notification methods act on viewAdapter, which stays null
 * until createAdapters runs.
 */
package com.cytavel.library.lego

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.utils.ExposeLogger
import com.cytavel.library.lego.core.BaseCard
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.CardInterceptorChain
import com.cytavel.library.lego.core.ConditionalLayout
import com.cytavel.library.lego.core.LayoutBinder
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.PerfCardAdapter
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.PatchAdapter
import com.cytavel.library.lego.support.expose.ExposeCheckers

/**
 * 卡片级别的组装 一般使用在 多行多列 或者 布局内部多种形式 的业务场景 如 混排等
 */
abstract class AbstractLegoPage : ConfigurableCard(), LayoutBinder {

    /**
     * 针对包装的视图
     */
    open var viewAdapter: BaseCardAdapter? = null

    open var cardAdapters: MutableList<BaseCardAdapter> = mutableListOf()

    override fun getAdapters(): List<BaseCardAdapter> {
        // The list is built only while it is empty; once filled, it is reused as is.
        if (cardAdapters.isEmpty()) {
            createAdapters()
        }
        return cardAdapters
    }

    /**
     * 头部卡片显示与隐藏的条件配置
     */
    protected var headerBinder: ConditionalLayout? = null
    /**
     * Assigned by createAdapters only when a header binder exists, so updateHeader, onCreate and
     * showV1 leave the header alone otherwise.
     */
    private var headerAdapter: PatchAdapter? = null

    /**
     * 更新头部的隐藏与显示
     */
    fun updateHeader() {
        headerAdapter?.resetVisibility()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {}

    open fun getValidExposeRate(): Float? {
        // 响应当前项曝光在XX时的回调
        return null
    }

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        // Same rule as in the item class: a null rate gives null, and a non-null rate is passed to
        // the default checker, whose result is returned directly.
        return getValidExposeRate()?.let {
            return ExposeCheckers.defaultChecker.isValidExpose(
                itemView,
                itemLocInWindow,
                recyclerView,
                rvLocInWindow,
                startOffset,
                endOffset,
                it
            )
        }
    }

    override fun onValidExpose(position: Int) {
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    }

    override fun onUnBindLayoutView(layoutView: View) {
    }

    override fun onBindLayoutView(layoutView: View) {
    }

    /**
     * 附属的所有的控件
     * 注意 当前的 [AbstractLegoPage] 也有一个绑定的[BaseCardAdapter]
     */
    protected var subBinders: MutableList<BaseCard>? = null

    /**
     * 添加一个子项
     */
    fun addSubBinder(binder: BaseCard?) {
        // A null binder is ignored. The list is created on first add and duplicates are kept.
        if (binder != null) {
            if (subBinders == null) {
                subBinders = mutableListOf()
            }
            subBinders?.add(binder)
        }
    }

    /**
     * 添加多个子项
     */
    fun addSubBinders(binders: List<BaseCard>?) {
        // A null or empty argument leaves subBinders untouched, so it can stay null.
        if (binders.isNullOrEmpty().not()) {
            if (subBinders == null) {
                subBinders = mutableListOf()
            }
            subBinders?.addAll(binders.orEmpty())
        }
    }

    /**
     * 重新设置
     */
    fun setHeader(
        headerBinder: ConditionalLayout
    ) {
        // Only stores the binder; an adapter for it appears the next time createAdapters runs.
        this.headerBinder = headerBinder
    }

    protected open fun notifyChange() {
        val itemCount = getItemCount()
        // A count of zero or less sends nothing; otherwise the whole range from 0 is marked
        // changed.
        if (itemCount <= 0) {
            return
        }
        viewAdapter?.changeRange(0, itemCount)
    }

    override fun notifyChange(position: Int) {
        super.notifyChange(position)
        // The parent handles the position first, then the same position is marked changed on the
        // main adapter.
        viewAdapter?.changeItem(position)
    }

    protected open fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        ExposeLogger.d(
            "legotest",
            id,
            key,
            "[notifyItemRangeChanged]",
            positionStart,
            itemCount
        )
        viewAdapter?.changeRange(positionStart, itemCount)
    }

    protected open fun notifyItemRangeInsert(positionStart: Int, itemCount: Int) {
        ExposeLogger.d(
            "legotest",
            id,
            key,
            "[notifyItemRangeInsert]",
            positionStart,
            itemCount
        )
        // Logging happens before these guards, so a rejected call (count of zero or less, or a
        // negative start) is still logged.
        if (itemCount <= 0) {
            return
        }
        if (positionStart < 0) {
            return
        }
        viewAdapter?.insertRange(positionStart, itemCount)
    }

    /**
     * 主动通知数据有变化了
     */
    fun notifyDataChange() {
        ExposeLogger.d(
            "legotest",
            id,
            key,
            "[notifyDataChange]"
        )
        notifyV1()
    }

    /**
     * 依次创建头部、主体和子项的 adapter
     */
    override fun createAdapters(layoutConfig: LayoutConfig?) {
        val tempLayout = layout()
        // Defaults are applied before the layout type is read, so the recorded type reflects
        // layoutConfig.
        tempLayout.applyDefaults(tempLayout, layoutConfig)
        setLayoutTypeValue(tempLayout.layoutType)

        // Positions count up in build order. With a header and two sub binders, the header gets 0,
        // the main adapter 1 and the sub adapters 2 and 3; without a header, the main adapter gets
        // 0.
        var tempPosition = 0
        val result = mutableListOf<BaseCardAdapter>()
        headerBinder?.let {
            it.layoutConfig = layoutConfig
            it.setPerf(performance)
            val itemAdapter = PatchAdapter(
                it, this.id, tempPosition++, false, layoutConfig?.getLayoutEngine(),
                it.createItemView().apply {
                    widthOverride = tempLayout.widthOverride
                    heightOverride = tempLayout.heightOverride
                },
                this.key,
            ).apply {
                // The header binder keeps its own adapter as the expose callback;
                // smoothScrollToPositionBaseBinder scrolls by that callback.
                it.setExposeCallback(this)
            }
            headerAdapter = itemAdapter
            result.add(itemAdapter)
        }

        /**
         * 主CardAdapter
         */
        PerfCardAdapter(
            this,
            this.id,
            tempPosition++,
            tempLayout,
            layoutConfig?.getLayoutEngine(),
            this.key
        ).apply {
            // viewAdapter is the target of every range and item notification in this class.
            viewAdapter = this
            result.add(this)
        }

        //======================================== 处理子项的 注册与贴牌 start ====================================
        val decoratorAdapters = mutableListOf<PerfCardAdapter>()
        subBinders?.forEach {
            decoratorAdapters.add(
                PerfCardAdapter(
                    it,
                    this@AbstractLegoPage.id,
                    tempPosition++,
                    it.createItemView().apply {
                        // Sub item views take the page layout's width and height overrides, as the
                        // header view does.
                        widthOverride = tempLayout.widthOverride
                        heightOverride = tempLayout.heightOverride
                    },
                    layoutConfig?.getLayoutEngine(),
                    this@AbstractLegoPage.key
                )
                    .apply {
                        it.setExposeCallback(this)

                        it.layoutConfig = layoutConfig
                        it.setPerf(performance)
                    })
        }
        if (decoratorAdapters.isNotEmpty()) {
            result.addAll(decoratorAdapters)
        }


        //======================================== 处理子项的 注册与贴牌 end ====================================
        val pageKey = pageKey
        // Only the last adapter in the list is marked attached. The loop then sets cardPosition to
        // the list index, which matches the positions counted above because both follow build
        // order.
        result.lastOrNull()?.attachedState = true
        result.forEachIndexed { index, cardAdapter ->
            cardAdapter.cardPosition = index
            cardAdapter.debugLabel = pageKey
        }
        // The previous list is replaced, not merged.
        this.cardAdapters = result
    }

    override fun getLayoutExtra(): CardInterceptorChain? {
        return null
    }

    override fun getMultiViewType(itemPos: Int): Int {
        return super<LayoutBinder>.getMultiViewType(itemPos)
    }

    override fun getPerf() = performance

    override fun isAttached(): Boolean = isAttachState()
    override fun setAttachedState(isAttached: Boolean) {
        this.setAttachState(isAttached)
    }

    /**
     * Set by show, cleared by onCreate and refresh; afterDataRefresh uses it to skip showing
     * again.
     */
    private var showInvoked = false

    /**
     * Count at the last notifying showV1 or onCreate. onDetachPage sets it to -1 so the next
     * comparison always sees a change.
     */
    private var lastItemCount = 0

    /**
     * Count taken at refresh; stays 0 until refresh runs, which makes refreshPoorNotifyShow fall
     * back to showV1.
     */
    private var lastCountWhenRefresh = 0

    /**
     * 调用了show
     */
    override fun show() {
        super.show()
        showInvoked = true
        val layoutConfig = getLayoutConfig()
        // Notify mode 2 takes the range-refresh path; any other mode, or no config, takes the full
        // path.
        if (layoutConfig != null && 2 == layoutConfig.getNotifyMode()) {
            refreshPoorNotifyShow()
        } else {
            showV1()
        }
    }

    /**
     * 刷新前后数量不变时只刷新当前范围，否则走 showV1()
     */
    private fun refreshPoorNotifyShow() {
        // Nothing is refreshed without a context or while the hosting activity is finishing.
        if (context == null) {
            return
        }
        val activity = context as? Activity
        if (activity != null && activity.isFinishing) {
            return
        }

        // LoadMoreCard pages always take the full notify path.
        if (this is LoadMoreCard) {
            showV1()
            return
        }

        if (lastCountWhenRefresh <= 0) {
            showV1()
            return
        }

        val currCount = getItemCount()

        // 刷新时数量变化 showV1()，数量不变则局部刷新
        if (currCount != lastCountWhenRefresh) {
            showV1()
        } else {
            ExposeLogger.d(
                "legotest",
                id,
                key,
                "refreshPoorNotifyShow 0-",
                currCount,
                viewAdapter?.cardIndex
            )
            viewAdapter?.changeRange(0, currCount)
        }
    }

    /**
     * Does nothing when the parent is not a LegoRecyclerView or no main adapter has been built.
     */
    fun smoothScrollToPosition(position: Int, pxOffset: Int = 0) {
        (parent as? LegoRecyclerView)?.smoothScrollToPosition(
            viewAdapter ?: return,
            position,
            pxOffset
        )
    }

    fun smoothScrollToPositionBaseBinder(
        itemPosition: Int,
        offset: Int = 0,
        layoutBinder: ConditionalLayout
    ) {
        (parent as? LegoRecyclerView)?.smoothScrollToPosition(
            layoutBinder.getExposeCallback() ?: return,
            itemPosition,
            offset
        )
    }


    override fun onCreate() {
        super.onCreate()
        // Records the starting count and sets header visibility from the count that excludes
        // PatchAdapters.
        lastItemCount = getItemCount()
        headerAdapter?.setVisibleFlag(getItemCountExcludePatchItems())
        showInvoked = false
    }

    override fun onDetachPage() {
        super.onDetachPage()
        lastItemCount = -1
    }

    override fun afterDataRefresh() {
        super.afterDataRefresh()
        // Acts only if show has not run since the last refresh or onCreate and the count changed;
        // it then shows only for the STAGGER_RV engine or when the config asks to show on count
        // change.
        if (isCountChangeNotShow(getItemCount())) {
            val layoutEngine = getLayoutConfig()?.getLayoutEngine()
            if (LayoutConfig.LayoutEngine.STAGGER_RV == layoutEngine || getLayoutConfig()?.isShowOnCountChange() == true) {
                // 数量变了，但并未显示，就需要显示
                show()
            }
        }
    }

    /**
     * 未调用过 show()，且数量与上次不同时返回 true（仅限模式 0 和 2）
     */
    private fun isCountChangeNotShow(cur: Int): Boolean {
        // 被调用过show()的，这里直接返回了
        if (showInvoked) {
            return false
        }
        val layoutConfig = getLayoutConfig()
        val v = layoutConfig?.getNotifyMode()
        // Modes 0 and 2 use the same test; any other mode, or a missing config, never counts as a
        // change.
        if (0 == v) {
            return cur != lastItemCount
        } else if (2 == v) {
            return cur != lastItemCount
        }
        return false
    }

    override fun refresh() {
        super.refresh()
        // Clears showInvoked, records the count for refreshPoorNotifyShow, and calls
        // snapshotAndStart on the header and on each sub binder.
        showInvoked = false
        headerBinder?.snapshotAndStart()
        lastCountWhenRefresh = getItemCount()
        subBinders?.forEach {
            it.snapshotAndStart()
        }
    }


    /**
     * 计算除 PatchAdapter 外所有子控件的数量
     */
    protected fun getItemCountExcludePatchItems(): Int {
        // For example, a header PatchAdapter with 1 item, a main adapter with 4 and a sub adapter
        // with 2 give 6.
        return cardAdapters.sumOf {
            if (it is PatchAdapter) {
                return@sumOf 0
            } else {
                return@sumOf it.getItemCount()
            }
        }
    }

    private fun showV1() {
        if (context == null) {
            return
        }
        val activity = context as? Activity
        if (activity != null && activity.isFinishing) {
            return
        }
        val currItemCount = getItemCount()
        //controller visible
        headerAdapter?.updateVisibility(getItemCountExcludePatchItems())
        // Notification is skipped only when both the current and the previous count are zero; 0 to
        // 3 and 3 to 0 both notify.
        if (currItemCount != 0 || lastItemCount != 0) {
            lastItemCount = currItemCount
            notifyDataChange()
        }
    }

    /**
     * 通知每一个子项数据已经变化了
     */
    private fun notifyV1() {
        cardAdapters.forEach {
            // A header whose ConditionalLayout reports hidden gets no notification; every other
            // adapter is notified in full.
            if (it is PatchAdapter && (it.binder as? ConditionalLayout)?.isHidden() == true) {
                // 空视图时不去通知
                return@forEach
            }
            it.notifyAllChanged()
        }
    }
}
