/*
 * Holds one node of the view tree: its view model, a template that resolves bound data, an
 * optional widget, and links to its parent and children. The builder binds context, card data and
 * scope data into the template, attaches the node to its parent, which hands down the shared
 * exposure tracker, and then renders. Children dropped by a rebind wait in the removed list until
 * releaseRemovedChildren detaches and untracks them. Exposure tracing waits in a pending runnable
 * until a widget is set.
 */
package com.cytavel.magiccube.v2.node

import android.graphics.Bitmap
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.utils.DeviceUtils2
import com.cytavel.magiccube.v2.MagicCubeState
import com.cytavel.magiccube.v2.data.DataContext
import com.cytavel.magiccube.v2.data.IndexedContext
import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.template.TemplateFactory
import com.cytavel.magiccube.v2.template.ViewTemplate

open class ViewNode(
        private val baseViewModel: BaseViewModel,
        private val type: String
) {

    /**
     * Shared by a whole tree: a root gets a new NodeTrackerImpl in attachToParent, and every
     * attached descendant reuses its parent's instance.
     */
    private var tracker: NodeTracker? = null
    private var parent: ViewNode? = null
    private var children: ArrayList<ViewNode> = arrayListOf()
    private var removedChildren: ArrayList<ViewNode> = arrayListOf()//移除的正在展示子View
    /**
     * Holds at most one deferred traceShow call made before a widget was set.
     */
    private var pendingShow: Runnable? = null

    private var widget: IWidget? = null

    private var cardContext: MagicCubeState? = null

    /**
     * Created once per node from the view model; context, card data, scope data and the parent
     * template are all passed into it, and findData reads from it.
     */
    private val template: ViewTemplate = TemplateFactory.create(baseViewModel)

    private var cardData: DataContext? = null//根数据

    private var scopeData: IndexedContext? = null//局部作用域数据

    // ========================
    // Public API
    // ========================

    open fun onReady() {}

    /**
     * 释放之前被移除的子节点：解除挂载，并从曝光跟踪中移除。
     */
    fun releaseRemovedChildren() {
        // Children only reach this list through moveChildrenToRemoved or detachChildren, so their
        // views stay attached until the builder rebinds this node and calls this first.
        synchronized(removedChildren) {
            removedChildren.forEach {
                it.detach()
                untrack(it)
            }
            removedChildren.clear()
        }
    }

    open fun release() {
        children.forEach { it.release() }
    }

    /**
     * 执行 widget 绑定前挂起的曝光埋点
     */
    open fun runPendingShow() {
        // The runnable reads widget when it runs, so it does nothing if the widget is still null.
        // It is cleared either way, so it runs at most once.
        pendingShow?.run()
        pendingShow = null
    }

    open fun onActivate() {
        children.forEach { it.onActivate() }
    }

    // ========================
    // 懒执行埋点
    // ========================

    /**
     * 捕获View的Bitmap
     */
    fun captureBitmap(): Bitmap? {
        return widget?.view?.let {
            DeviceUtils2.captureView(it)
        }
    }

    fun traceShow() {
        if (widget == null) {
            // The elvis keeps a runnable that is already pending, so repeated calls before a
            // widget exists queue a single trace rather than several.
            pendingShow = pendingShow ?: Runnable {
                widget?.traceShow(template, baseViewModel)
            }
        } else {
            widget?.traceShow(template, baseViewModel)
        }
    }

    private fun hasExposeReport(): Boolean {
        return baseViewModel.action?.expose?.report != null
    }

    private fun untrack(node: ViewNode) {
        if (node.hasExposeReport()) {
            // Removes through this node's tracker, which descendants inherited in attachToParent,
            // and only for nodes with an expose report, matching how they were added; the
            // recursion covers nested reporting nodes.
            tracker?.removeNode(node)
        }
        node.children.forEach { untrack(it) }
    }

    // ========================
    // Data Binding
    // ========================

    fun findData(node: String?): SafeMap {
        return template.findData(node)
    }

    open fun renderTemplate() {
        template.refresh()
    }

    fun bindCardData(data: DataContext) {
        this.cardData = data
        template.setCardData(data)
    }

    fun bindScopeData(data: IndexedContext?) {
        this.scopeData = data
        this.template.setScopeData(data)
    }

    fun setParent(parent: ViewNode?) {
        this.parent = parent
    }

    fun setWidget(widget: IWidget?) {
        this.widget = widget
    }

    fun attachToParent(parent: ViewNode?) {
        this.parent = parent
        // ✅ 继承 tracker
        val tracker = parent?.tracker ?: NodeTrackerImpl()

        if (hasExposeReport()) {
            tracker.addNode(this)
        }
        this.tracker = tracker
        template.setParent(this.parent?.template)
    }

    fun setCardContext(context: MagicCubeState) {
        this.cardContext = context
        template.setCardContext(context)
    }

    /**
     * Parks every child for later release instead of detaching it now; afterwards the node has no
     * children, so a later bind creates new ones.
     */
    fun moveChildrenToRemoved() {
        synchronized(removedChildren) {
            removedChildren.addAll(children)
        }
        children.clear()
    }

    /**
     * Same as moveChildrenToRemoved but for a subset, such as the trailing children that a shrunk
     * for list no longer needs.
     */
    fun detachChildren(subList: List<ViewNode>) {
        synchronized(removedChildren) {
            removedChildren.addAll(subList)
        }
        children.removeAll(subList)
    }

    fun isRoot(): Boolean {
        return parent == null
    }

    fun setChildren(children: ArrayList<ViewNode>) {
        this.children = children
    }

    fun setRemovedChildren(children: ArrayList<ViewNode>) {
        this.removedChildren = children
    }

    fun setCardData(cardData: DataContext?) {
        this.cardData = cardData
    }

    fun setScopeData(scopeData: IndexedContext?) {
        this.scopeData = scopeData
    }

    fun setTracker(tracker: NodeTracker?) {
        this.tracker = tracker
    }

    open fun setChildrenVisible(originVisible: Boolean) {
        children.forEach { it.setChildrenVisible(originVisible) }
    }

    /**
     * 根据 nodeId 查找子节点（包含自身）
     *
     * 查找规则：
     * - 优先判断当前节点
     * - 再递归查找所有子节点
     * - 命中第一个即返回（前序遍历）
     *
     * @param id 要查找的节点ID（viewModel.nodeId）
     * @return 命中的 ViewNode，找不到返回 null
     */
    fun findNodeById(id: String?): ViewNode? {
        if (id.isNullOrBlank()) return null

        if (id == baseViewModel.nodeId) {
            return this
        }

        children.forEach { child ->
            val result = child.findNodeById(id)
            if (result != null) {
                return result
            }
        }

        return null
    }

    fun addChild(vNode: ViewNode) {
        if (!children.contains(vNode)) {
            children.add(vNode)
        }
    }

    open fun detach() {
        children.forEach { it.detach() }
        widget?.detachFromParent()
    }

    // ========================
    // getters
    // ========================

    fun getViewModel(): BaseViewModel = baseViewModel
    fun getType(): String = type
    fun getTracker(): NodeTracker? = tracker
    fun getParent(): ViewNode? = parent
    fun getChildren(): ArrayList<ViewNode> = children
    fun getWidget(): IWidget? = widget
    fun getCardData(): DataContext? = cardData
    fun getScopeData(): IndexedContext? = scopeData
    fun getRemovedChildren(): ArrayList<ViewNode> = removedChildren
    fun getTemplate(): ViewTemplate = template
}
