/*
 * Builds a tree of ViewNode objects from layout view models and a DataContext, and later
 * re-renders that tree in place when data changes. Creation runs from buildIfAwareNode through
 * buildNode and renderChildren, wrapping m-if models in an IfNode and m-for models in a
 * ContainerVNode that holds one child per list item. Updates go through renderNode, which re-binds
 * each node and reuses existing children by position. setCardContext must be called before any
 * create, update or renderWithScope call, because every node is bound to that one MagicCubeState.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.MagicCubeState
import com.cytavel.magiccube.v2.data.DataContext
import com.cytavel.magiccube.v2.data.IndexedContext
import com.cytavel.magiccube.v2.factory.DefaultWidgetFactory
import com.cytavel.magiccube.v2.factory.WidgetFactory

/**
 * VNode 树构建器 / 渲染推进器
 * 负责根据数据构建、更新和递归渲染 ViewNode 树
 */
class VNodeTreeBuilder : NodeManager, LayoutNode {
    private var viewAdapter: WidgetFactory = DefaultWidgetFactory()
    /**
     * Null until setCardContext. initNode and renderNode hand this same instance to every node
     * they touch.
     */
    private var cardContext: MagicCubeState? = null

    override fun getViewAdapter(): WidgetFactory = viewAdapter

    override fun createNode(viewModel: LayoutViewModel, data: DataContext): ViewNode {
        checkCardContext()
        return buildIfAwareNode(viewModel, data, null, null)
    }

    /**
     * 创建带 scopeData 的 ViewNode 树
     */
    override fun createScopedNode(
        viewModel: LayoutViewModel,
        data: DataContext,
        scopeData: IndexedContext
    ): ViewNode {
        checkCardContext()
        return buildIfAwareNode(viewModel, data, null, scopeData)
    }

    override fun setCardContext(context: MagicCubeState) {
        this.cardContext = context
    }

    /**
     * A null scope is passed, so scope values that renderWithScope applied earlier are not
     * reapplied to the root on this path.
     */
    override fun updateNode(vNode: ViewNode, data: DataContext) {
        checkCardContext()
        // VNode输入为非Scope节点，此处不应添加scope
        renderNode(vNode, data, null);
    }

    /**
     * Does nothing when the node has no widget yet. Otherwise it re-renders the subtree and
     * rebuilds the widget with the existing view's Android context.
     */
    override fun postRender(vNode: ViewNode, data: DataContext, scopeData: IndexedContext?) {
        runSafely {
            val widget = vNode.widget ?: return@runSafely
            renderNode(vNode, data, scopeData)
            viewAdapter.createWidget(widget.view.context, vNode)
        }
    }

    override fun renderWithScope(vNode: ViewNode, data: DataContext, scopeData: IndexedContext) {
        checkCardContext()
        renderNode(vNode, data, scopeData)
    }

    private fun buildIfAwareNode(
        model: BaseViewModel,
        data: DataContext,
        parent: ViewNode?,
        scopeData: IndexedContext?
    ): ViewNode {
        // The condition is read only after buildIfNode has bound data and scope, so an m-if inside
        // an m-for can refer to the item scope. A null result counts as false. A false IfNode
        // stays in the parent with no children, which keeps its slot for renderIfNode to fill
        // later.
        return if (!model.hasIf()) {
            // 普通节点，直接构建
            buildNode(model, data, parent, scopeData)
        } else {
            // IfNode，创建 IfNode 容器并评估条件
            val ifNode = buildIfNode(model, data, scopeData, parent)
            if (ifNode.findData(model.mIf!!).asBoolean() == true) {
                // m-if 条件为 true，创建实际节点
                ifNode.addChild(buildNode(model, data, ifNode, scopeData))
            }
            // m-if 条件为 false，IfNode 保持为空
            ifNode
        }
    }

    private fun buildNode(
        model: BaseViewModel,
        data: DataContext,
        parent: ViewNode?,
        scopeData: IndexedContext?
    ): ViewNode {
        // 根据类型创建对应的 ViewNode
        val node = if (model.type == "counting") {
            // The type string picks the node class. Layout models then recurse into their
            // children, except list nodes, whose children are not built here.
            buildCountingNode(model, data, scopeData, parent)
        } else if (model.type == "list") {
            buildListNode(model, data, scopeData, parent)
        } else {
            buildPlainNode(model, data, scopeData, parent)
        }

        // 递归构建子节点
        if (model is LayoutViewModel && node !is ListVNode) {
            // 是容器节点，递归构建子节点
            renderChildren(model, data, node, scopeData)
        }

        return node
    }

    /**
     * 构建 counting 节点
     * 注册渲染监听，回调时重新渲染该节点并刷新控件
     */
    private fun buildCountingNode(
        model: BaseViewModel,
        data: DataContext,
        scopeData: IndexedContext?,
        parent: ViewNode?
    ): ViewNode {
        // The model type must be non-null here, and the same holds for the list and plain
        // builders.
        val node = ObservableVNode(model, model.type!!)
        initNode(node, data, parent, scopeData)

        // 设置渲染监听，回调时重新渲染节点并刷新控件
        node.addListener(object : ObservableVNode.Listener {
            // Does the same as postRender but without the runSafely wrapper. A node whose widget
            // is not created yet is skipped.
            override fun onRender(node: ViewNode, data: DataContext, scopeData: IndexedContext?) {
                val widget = node.widget ?: return
                renderNode(node, data, scopeData)
                viewAdapter.createWidget(widget.view.context, node)
            }
        })

        return node
    }

    /**
     * 构建 list 节点
     */
    private fun buildListNode(
        model: BaseViewModel,
        data: DataContext,
        scopeData: IndexedContext?,
        parent: ViewNode?
    ): ViewNode {
        val node = ListVNode(model, model.type!!)
        initNode(node, data, parent, scopeData)
        return node
    }

    private fun buildPlainNode(
        model: BaseViewModel,
        data: DataContext,
        scopeData: IndexedContext?,
        parent: ViewNode?
    ): ViewNode {
        // ViewNodeFactory chooses the concrete node class from the type string.
        val node = ViewNodeFactory.createNode(model, model.type!!)
        initNode(node, data, parent, scopeData)
        return node
    }

    /**
     * 渲染子节点
     */
    private fun renderChildren(
        model: LayoutViewModel,
        data: DataContext,
        parent: ViewNode,
        scopeData: IndexedContext?
    ) {
        // A null childList leaves the container without children. Each m-for child becomes one
        // ContainerVNode in the parent, not one entry per item.
        model.childList?.forEach { childModel ->
            if (childModel.hasFor()) {
                // m-for，需要渲染多个子节点
                renderMForNode(childModel, data, parent, scopeData)
            } else {
                // 普通子节点，直接添加
                appendChild(childModel, data, parent, scopeData)
            }
        }
    }

    /**
     * 渲染 m-for 容器节点
     */
    private fun renderMForNode(
        model: BaseViewModel,
        data: DataContext,
        parent: ViewNode,
        scopeData: IndexedContext?
    ) {
        // 构建 m-for 容器节点
        val forNode = buildForNode(model, data, parent, scopeData)

        // 获取数据源并遍历创建子节点
        val dataNode = forNode.findData(model.mFor!!)
        // Each item gets its own IndexedContext that chains the enclosing scope, so nested loops
        // can see outer items. A three-item list gives children with indexes 0, 1 and 2.
        // buildIfAwareNode does not check hasFor, so passing the same model back does not loop. A
        // null list leaves the container empty.
        val list = dataNode.asList()
        list?.forEachIndexed { idx, item ->
            val itemScope = IndexedContext(item, idx, data, scopeData, model.mFor)
            itemScope.setKeys(model.scopePrefixName, model.scopeIndexPrefixName)
            // 为每个子节点创建实例
            forNode.addChild(buildIfAwareNode(model, data, forNode, itemScope))
        }

        // The container is attached to its parent even when it has no children, so a later
        // renderForLoop can fill it.
        parent.addChild(forNode)
    }

    private fun appendChild(
        model: BaseViewModel,
        data: DataContext,
        parent: ViewNode,
        scopeData: IndexedContext?
    ) {
        parent.addChild(buildIfAwareNode(model, data, parent, scopeData))
    }

    private fun initNode(
        node: ViewNode,
        data: DataContext,
        parent: ViewNode?,
        scopeData: IndexedContext?
    ) {
        // Nodes of this kind get a reference back to this builder.
        if (node is NodeAwareVNode) {
            node.setNodeManager(this)
        }
        // Context, data and scope are bound before attachToParent and renderTemplate, so the
        // template resolves against the current data.
        node.setCardContext(getCardContext())
        node.bindData(data)
        node.bindScopeData(scopeData)
        node.attachToParent(parent)
        node.renderTemplate()
    }

    /**
     * 构建 IfNode（条件渲染容器）
     */
    private fun buildIfNode(
        model: BaseViewModel,
        data: DataContext,
        scopeData: IndexedContext?,
        parent: ViewNode?
    ): ViewNode {
        val ifNode = IfNode(model, "m-if")
        initNode(ifNode, data, parent, scopeData)
        return ifNode
    }

    /**
     * 构建 ContainerVNode（循环渲染容器）
     */
    private fun buildForNode(
        model: BaseViewModel,
        data: DataContext,
        parent: ViewNode?,
        scopeData: IndexedContext?
    ): ViewNode {
        val forNode = ContainerVNode(model, "m-for")
        initNode(forNode, data, parent, scopeData)
        return forNode
    }

    private fun renderNode(vNode: ViewNode, data: DataContext, scopeData: IndexedContext?) {
        val model = vNode.viewModel

        // Wrapper nodes go to their own handlers. Every other node is re-bound, and its children
        // are re-rendered only when its model is a layout.
        when (vNode) {
            is IfNode -> renderIfNode(model, vNode, data, scopeData)
            is ContainerVNode -> renderForLoop(model, vNode, data, scopeData)
            else -> {
                vNode.setCardContext(getCardContext())
                vNode.bindData(data)
                vNode.bindScopeData(scopeData)
                vNode.renderTemplate()

                // 更新子节点
                if (model is LayoutViewModel) {
                    vNode.children.forEach { child ->
                        renderNode(child, data, scopeData)
                    }
                }
            }
        }
    }

    private fun renderIfNode(
        model: BaseViewModel,
        ifNode: ViewNode,
        data: DataContext,
        scopeData: IndexedContext?
    ) {
        // The node is reset before it is re-bound, the same way the m-for container is.
        ifNode.reset()
        ifNode.setCardContext(getCardContext())
        ifNode.bindData(data)
        ifNode.bindScopeData(scopeData)
        ifNode.renderTemplate()

        val mIf = model.mIf!!

        // 评估 m-if 条件
        if (ifNode.findData(mIf).asBoolean() == true) {
            // An IfNode only ever holds one child. After a false result its children are moved to
            // the removed set, so the next true result builds a new node instead of reusing the
            // old one.
            if (ifNode.children.isEmpty()) {
                // 条件为 true，且没有子节点，创建实际节点
                val node = buildNode(model, data, ifNode, scopeData)
                ifNode.addChild(node)
            } else {
                val mIfNode = ifNode.children.get(0)
                renderNode(mIfNode, data, scopeData)
            }
        } else {
            ifNode.moveChildrenToRemoved()
        }
    }

    private fun renderForLoop(
        model: BaseViewModel,
        mForNode: ViewNode,
        data: DataContext,
        scopeData: IndexedContext?
    ) {
        // Children are matched to items by index. With five old children and a new three-item
        // list, children 0 to 2 are re-rendered and children 3 and 4 are detached. With a
        // seven-item list, all five are re-rendered and two new children are built.
        mForNode.reset()
        mForNode.setCardContext(getCardContext())
        mForNode.bindData(data)
        mForNode.bindScopeData(scopeData)
        mForNode.renderTemplate()

        // 获取数据源
        val dataNode = mForNode.findData(model.mFor)
        // 遍历 ScopeData，为每个项创建/更新子节点
        dataNode.asList()?.forEachIndexed { idx, item ->
            val itemScope = IndexedContext(item, idx, data, scopeData, model.mFor)
            itemScope.setKeys(model.scopePrefixName, model.scopeIndexPrefixName)
            // An index past the current child count means the item is new and needs a fresh
            // subtree.
            if (idx >= mForNode.children.size) {
                val node = buildIfAwareNode(model, data, mForNode, itemScope)
                mForNode.addChild(node)
            } else {
                val child = mForNode.children[idx]
                renderNode(child, data, itemScope)
            }
        }

        // 如果源头为空，需要移除旧的节点
        if (dataNode.asList().isNullOrEmpty()) {
            // A null or empty data source clears every child.
            mForNode.moveChildrenToRemoved()
        } else if (dataNode.asList()!!.size < mForNode.children.size) {
            // 数据项少于子节点时，移除多余的子节点
            val removeChildren = mForNode.children.subList(dataNode.asList()!!.size, mForNode.children.size)
            // subList is a view over children, and it is handed straight to detachChildren.
            mForNode.detachChildren(removeChildren)
        }
    }

    /**
     * Throws the same exception as checkCardContext. It is used where a context value is needed,
     * not just a check.
     */
    private fun getCardContext() =
        cardContext ?: throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")

    /**
     * 检查并确保 CardContext 已初始化
     */
    private fun checkCardContext() {
        if (cardContext == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
    }

    companion object Factory {
        /**
         * The new builder has no card context, so the caller must call setCardContext before using
         * it.
         */
        fun create(): VNodeTreeBuilder = VNodeTreeBuilder()
    }
}
