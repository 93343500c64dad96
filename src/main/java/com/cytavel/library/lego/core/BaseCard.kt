/*
 * Base card that drives an exposure lifecycle through an optional LoadStateController and, when
 * set, a BaseCardAdapter callback. Each exposure call changes the controller's state and then asks
 * the adapter to refresh either every item or one range. snapshotAndStart stores the current item
 * count; a later onViewShown in expose mode 2 compares the live count with that snapshot to pick a
 * range refresh or a full one. isValidExpose uses the shared default checker only when a subclass
 * supplies a ratio. Most LayoutBinder hooks are left as no-ops for subclasses to override.
 */
package com.cytavel.library.lego.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.PerfMonitor
import com.cytavel.library.lego.helper.LoadStateController
import com.cytavel.library.lego.support.expose.ExposeCheckers

/**
 * 卡片基类
 */
abstract class BaseCard : LayoutBinder {

    /**
     * Read only by onViewShown, to get the expose mode.
     */
    var layoutConfig: LayoutConfig? = null
    var exposeHelper: LoadStateController? = null
    /**
     * Item count captured by snapshotAndStart; it stays 0 until then, so checkItemsChanged falls
     * back to a full refresh.
     */
    private var snapshotItemCount = 0

    /**
     * Replaces any earlier controller; the controller starts disabled unless enabled is passed as
     * true.
     */
    fun initExposeHelper(target: ExposeTarget, enabled: Boolean = false) {
        exposeHelper = LoadStateController(target, enabled)
    }

    /**
     * 结束当前阶段曝光上报处理
     */
    private fun stopExpose() {
        callback?.notifyAllChanged()
    }

    private fun onStopExpose(reported: Boolean) {
        callback?.notifyAllChanged()
    }

    /**
     * 检查卡片条目个数是否与快照一致
     */
    private fun checkItemsChanged() {
        // Example: with no snapshot (0), or a snapshot of 5 and a current count of 6, every item
        // is refreshed; with 5 and 5, only changeRange(0, 5) is sent.
        if (snapshotItemCount <= 0) {
            // 快照数量为0时结束曝光
            stopExpose()
            return
        }
        val curItemCount = getItemCount()
        if (curItemCount == snapshotItemCount) {
            // 数量一致时通知整个范围
            callback?.changeRange(0, curItemCount)
        } else { // 数量不一致时结束曝光
            stopExpose()
        }
    }

    fun reportRange(
        start: Int,
        end: Int
    ) {
        exposeHelper?.cancel()
        callback?.changeRange(start, end)
    }

    fun reportRangeStart(
        start: Int,
        end: Int
    ) {
        exposeHelper?.show()
        callback?.changeRange(start, end)
    }

    /**
     * Returning null makes isValidExpose return null rather than run the ratio check.
     */
    open fun getExposeRatio(): Float?{
        return null
    }

    /**
     * Adapter set by setExposeCallback; while it is null, every notification in this class is
     * skipped.
     */
    private var callback: BaseCardAdapter? = null

    fun setExposeCallback(callback: BaseCardAdapter?) {
        this.callback = callback
    }

    fun setExposeVisible(exposeEnable: Boolean) {
        exposeHelper?.updateVisibility(exposeEnable)
    }

    fun getExposeCallback() = callback

    abstract fun createItemView(): LayoutEntity

    protected open fun onLoaded() {
    }

    /**
     * Visibility is turned on and the count captured before onLoaded, so subclasses see the
     * snapshot inside that hook.
     */
    fun snapshotAndStart() {
        exposeHelper?.updateVisibility(true)
        snapshotItemCount = getItemCount()
        onLoaded()
    }

    fun onViewShown() {
        exposeHelper?.start()
        // Any other mode, including a null config, goes straight to a full refresh.
        if (layoutConfig?.exposeMode() == 2) {
            // 曝光模式为2时，先核实条目数量再继续曝光判断
            checkItemsChanged()
            return
        }
        stopExpose()
    }

    fun stopViewExpose() {
        exposeHelper?.cancel()
        onStopExpose(true)
    }

    fun cancelViewExpose() {
        exposeHelper?.cancel()
    }

    fun onViewExpose() {
        exposeHelper?.show()
        onStopExpose(false)
    }

    fun pauseViewDraw() {
        exposeHelper?.show()
    }

    /**
     * With no controller, this reports true while canExpose reports false.
     */
    fun isReadyToExpose(): Boolean = exposeHelper?.isFirst ?: true

    open fun canExpose(): Boolean = exposeHelper?.isReady() ?: false

    open var enabled: Boolean = true

    open fun onDetachView() {
        // The controller is completed before the subclass hook onDetached runs.
        exposeHelper?.complete()
        onDetached()
    }

    open fun onDetached() {}

    fun resetExposeHelper() {
        exposeHelper?.restart()
    }

    private var isAttached = false

    override fun isAttached(): Boolean {
        return isAttached
    }

    override fun setAttachedState(attached: Boolean) {
        isAttached = attached
    }

    private var perf: PerfMonitor? = null

    fun setPerf(perf: PerfMonitor?) {
        this.perf = perf
    }

    override fun getPerf(): PerfMonitor? {
        return perf
    }

    override fun onBindLayoutView(layoutView: View) {
        // do nothing
    }

    override fun onUnBindLayoutView(layoutView: View) {
        // do nothing
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // do nothing
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // do nothing
    }

    override fun onValidExpose(position: Int) {
        // do nothing
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // do nothing
    }

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        // The elvis return skips the checker entirely when no ratio is supplied.
        val exposeRatio = getExposeRatio() ?: return null
        return ExposeCheckers.defaultChecker.isValidExpose(
            itemView,
            itemLocInWindow,
            recyclerView,
            rvLocInWindow,
            startOffset,
            endOffset,
            exposeRatio
        )
    }

    override fun getMultiViewType(position: Int): Int {
        return super.getMultiViewType(position)
    }

    override fun getLayoutExtra(): CardInterceptorChain? {
        return null
    }
}
