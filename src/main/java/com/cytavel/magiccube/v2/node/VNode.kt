package com.cytavel.magiccube.v2.node

import android.graphics.Bitmap
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.v2.template.TemplateFactory

/**
 * Builds a tree that mirrors the view models. Each node owns a Template created from its model,
 * optional data and scope data, a widget and its children. Lifecycle calls such as setActive,
 * onPause, detach and refreshTree recurse through the children, and subclasses override them to
 * add behaviour. Removed children are queued in detachedChildren and detached later by
 * detachAllChildren. attachToParent links each node to a context shared down the tree, where nodes
 * whose model has an expose report are registered for show tracing.
 */
open class VNode(val viewModel: BaseViewModel, val type: String) {
    var parent: VNode? = null
    var data: Data? = null
    var scopeData: ScopeData? = null
    private var cardContext: CardContext? = null
    val template: Template
    var widget: IWidget? = null
    var context: IVNodeContext? = null
    /**
     * Holds at most one deferred trace; flushPendingTrace runs it once and clears it.
     */
    private var pendingTrace: Runnable? = null
    var children = ArrayList<VNode>()
    /**
     * Removed nodes wait here until detachAllChildren; every access is synchronized on this list.
     */
    var detachedChildren = ArrayList<VNode>()

    init {
        template = TemplateFactory.create(viewModel)
    }

    fun getSafeMap(path: String?): SafeMap = template.getSafeMap(path)

    fun setCardContext(cardContext: CardContext) {
        this.cardContext = cardContext
        template.setCardContext(cardContext)
    }

    /**
     * Queues the nodes for later detaching, then drops them from the live children.
     */
    fun removeChildren(subList: List<VNode>) {
        synchronized(detachedChildren) {
            detachedChildren.addAll(subList)
        }
        children.removeAll(subList)
    }

    open fun setActive(active: Boolean) {
        for (child in children) {
            child.setActive(active)
        }
    }

    /**
     * Depth-first, checking this node before its children and returning the first match; a null or
     * blank id always yields null.
     */
    fun findNodeById(nodeId: String?): VNode? {
        if (nodeId == null || nodeId.isBlank()) {
            return null
        }
        if (nodeId == viewModel.nodeId) {
            return this
        }
        for (child in children) {
            val found = child.findNodeById(nodeId)
            if (found != null) {
                return found
            }
        }
        return null
    }

    /**
     * Children are detached before this node's own widget.
     */
    open fun detach() {
        for (child in children) {
            child.detach()
        }
        widget?.detachFromParent()
    }

    fun bindData(data: Data) {
        this.data = data
        template.bindData(data)
    }

    fun bindScopeData(scopeData: ScopeData?) {
        this.scopeData = scopeData
        template.bindScopeData(scopeData)
    }

    fun attachToParent(parent: VNode?) {
        this.parent = parent
        // A root, or a child whose parent has no context yet, gets a fresh VNodeContext, so
        // parents must be attached before their children for the tree to share one context.
        val context = parent?.context ?: VNodeContext()
        val hasReport = this.hasReport()
        // Only nodes whose model declares an expose report are registered for traces.
        if (hasReport) {
            context.addNode(this)
        }
        this.context = context
        template.setParent(parent?.template)
    }

    private fun hasReport(): Boolean {
        return viewModel.action?.expose?.report != null
    }

    open fun onRemove() {
    }

    fun moveChildrenToDetached() {
        synchronized(detachedChildren) {
            detachedChildren.addAll(children)
        }
        children.clear()
    }

    /**
     * Duplicates are ignored.
     */
    fun addChild(node: VNode) {
        if (!children.contains(node)) {
            children.add(node)
        }
    }

    open fun onPause() {
        for (child in children) {
            child.onPause()
        }
    }

    open fun flushPendingTrace() {
        pendingTrace?.run()
        pendingTrace = null
    }

    open fun refresh() {
        template.prepare()
    }

    /**
     * Traces at once when a widget exists; otherwise a single deferred trace is kept.
     */
    fun scheduleTrace() {
        val widget = this.widget
        if (widget == null) {
            // Deferred until flushPendingTrace(); the widget is read when it runs
            if (pendingTrace == null) {
                pendingTrace = Runnable {
                    this.widget?.traceShow(template, viewModel)
                }
            }
        } else {
            widget.traceShow(template, viewModel)
        }
    }

    open fun refreshTree() {
        for (child in children) {
            child.refreshTree()
        }
    }

    fun isRoot(): Boolean {
        return (parent == null)
    }

    /**
     * Detaches each queued node and unregisters reporting nodes in its subtree from this node's
     * context before the queue is emptied.
     */
    fun detachAllChildren() {
        synchronized(detachedChildren) {
            for (detached in detachedChildren) {
                detached.detach()
                unregisterReports(detached)
            }
            detachedChildren.clear()
        }
    }

    /**
     * Walks the node's whole subtree and removes each reporting node from this node's context.
     */
    private fun unregisterReports(node: VNode) {
        if (node.hasReport()) {
            context?.removeNode(node)
        }
        for (child in node.children) {
            unregisterReports(child)
        }
    }

    /**
     * Returns null when there is no widget or no view.
     */
    fun captureView(): Bitmap? {
        val view = widget?.view ?: return null
        return UIUtils.captureViewBitmap(view)
    }
}
