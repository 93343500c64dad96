/*
 * Builds a ViewNode tree from a LayoutViewModel and rebinds an existing tree when data changes.
 * setCardContext must run first, because createTree, bindRoot and every node creation require the
 * context and throw without it. Creation runs through createNodeWithIf, which wraps a view model
 * that has an if condition in an IfNode, then createChildNode and createNode, which bind data and
 * attach to the parent, then bindChildren for layouts, which wraps a for list in a ContainerVNode
 * with one child per item. Rebinding walks the same tree, reusing children by index and parking
 * the surplus in each node's removed list.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.MagicCubeState
import com.cytavel.magiccube.v2.data.DataContext
import com.cytavel.magiccube.v2.data.IndexedContext
import com.cytavel.magiccube.v2.factory.DefaultWidgetFactory
import com.cytavel.magiccube.v2.factory.WidgetFactory

/**
 * Builder 类，用于把一堆 ViewModel → 构造树
 */
class ViewNodeBuilder : LayoutNode {

    companion object {
        fun create(): ViewNodeBuilder {
            return ViewNodeBuilder()
        }
    }

    private var cardContext: MagicCubeState? = null
    private var store: WidgetFactory = DefaultWidgetFactory()

    // ===== 对外接口 =====

    override fun getStore(): WidgetFactory {
        return store
    }


    /**
     * Called from every binding path, so a missing context fails at the first node bound.
     */
    private fun requireContext(): MagicCubeState {
        return cardContext ?: throw IllegalStateException(
            "CardContext 没有初始化！请初始化 CardContext"
        )
    }

    override fun createTree(viewModel: LayoutViewModel, data: DataContext): ViewNode {
        if (cardContext == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        // Passing a null parent makes the root start its own exposure tracker in attachToParent.
        return createNodeWithIf(viewModel, data, null, null)
    }

    override fun createTreeWithScope(
        viewModel: LayoutViewModel,
        data: DataContext,
        scopeData: IndexedContext
    ): ViewNode {
        throw IllegalStateException("代码未实现")
    }

    override fun setCardContext(context: MagicCubeState) {
        this.cardContext = context
    }


    private fun bindTree(node: ViewNode, data: DataContext, scopeData: IndexedContext?) {
        val viewModel = node.getViewModel()
        // Dispatches on the node's runtime type, so wrapper nodes re-evaluate their if condition
        // or for list while plain nodes just rebind.
        when (node) {
            is IfNode -> bindIfNode(viewModel, node, data, scopeData)
            is ContainerVNode -> bindForNode(viewModel, node, data, scopeData)
            else -> {
                node.setCardContext(requireContext())
                node.bindCardData(data)
                node.bindScopeData(scopeData)
                // Rendering comes after the context, card data and scope data are set, so the
                // template refreshes against the new values.
                node.renderTemplate()
                //不是 Layout , 不需要关心 children
                if (viewModel is LayoutViewModel) {
                    (node.getChildren()).forEach {
                        // Children keep this node's scope unchanged; only a for wrapper creates
                        // new scopes.
                        bindTree(it, data, scopeData)
                    }
                }
            }
        }

    }

    /**
     * 使用 card root 作数据源
     */
    override fun bindRoot(vNode: ViewNode, data: DataContext) {
        if (cardContext == null) {
            throw IllegalStateException("CardContext ，没有初始化！请初始化 CardContext")
        }
        // The root is bound with no scope; for wrappers below it create a scope per item.
        bindTree(vNode, data, null)
    }

    override fun bindTreeWithScope(
        vNode: ViewNode,
        data: DataContext,
        scopeData: IndexedContext
    ) {
        throw IllegalStateException("代码未实现")
    }

    // ========================
    // 内部计算
    // ========================

    /**
     * 根据 ViewModel 是否包含 for 计算列表
     *
     *
     * @param viewModel
     * @param data
     * @param node 要加入子元素的节点
     * @param scopeData
     */
    private fun bindChildren(
        viewModel: LayoutViewModel,
        data: DataContext,
        node: ViewNode,//展示容器,非ContainerVNode[for]
        scopeData: IndexedContext?
    ) {
        viewModel.childList?.forEach { child ->
            if (child.hasFor()) {
                bindForChildren(child, data, node, scopeData)
            } else {
                bindSingleChild(child, data, node, scopeData)
            }
        }
    }

    /**
     * 计算 for / if 绑定所有 children
     *
     * @param viewModel
     * @param data
     * @param node
     * @param scopeData
     */
    private fun bindForChildren(
        viewModel: BaseViewModel,
        data: DataContext,//page Root Data or Parent Root Data
        node: ViewNode,
        scopeData: IndexedContext?
    ) {
        //增加一个 For 的节点包裹子 ViewModel
        val forNode = createForWrapper(viewModel, data, node, scopeData)
        //数据操作
        val forData = forNode.findData(viewModel.mFor)
        // The list is read through the wrapper's template, which was bound to the same data and
        // scope just before. Each item gets an IndexedContext holding the item, its index, the
        // root data and the outer scope, so nested fors can still reach outer items; a null list
        // leaves the wrapper empty.
        forData.asList()?.forEachIndexed { index, any ->
            val scopeContext1 = IndexedContext(any, index, data, scopeData, viewModel.mFor)
            // Passes the view model's scope prefix names for item and index to the context.
            scopeContext1.setKeys(viewModel.scopePrefixName, viewModel.scopeIndexPrefixName)
            // Items reuse the same view model, and createNodeWithIf does not check for again, so
            // each item gets one node of that type, or an if wrapper when the model also has an
            // if.
            val childNode = createNodeWithIf(viewModel, data, forNode, scopeContext1)
            forNode.addChild(childNode)
        }
        // The wrapper is added to the display node after its items, but it was already attached to
        // that parent in createForWrapper.
        node.addChild(forNode)
    }

    private fun bindSingleChild(
        viewModel: BaseViewModel,
        data: DataContext,//page Root Data or Parent Root Data
        node: ViewNode,
        scopeData: IndexedContext?
    ) {
        val child = createNodeWithIf(viewModel, data, node, scopeData)
        node.addChild(child)
    }

    private fun bindForNode(
        viewModel: BaseViewModel,
        node: ViewNode,
        forRootData: DataContext,//page Root Data or Parent Root Data
        scopeData: IndexedContext?
    ) {
        // Releases the children parked by the previous rebind before computing the new ones.
        node.releaseRemovedChildren()

        node.setCardContext(requireContext())
        node.bindCardData(forRootData)
        node.bindScopeData(scopeData)
        node.renderTemplate()

        // Existing children are matched to list items by index, not by identity.
        val data = node.findData(viewModel.mFor!!)
        //遍历 数据源，更新 绑定数据
        data.asList()?.forEachIndexed { index, any ->

            val scopeContext = IndexedContext(
                any,
                index,
                forRootData,// Root Data !!!!
                scopeData,// 上层Scope
                viewModel.mFor
            ).apply {
                this.setKeys(viewModel.scopePrefixName, viewModel.scopeIndexPrefixName)
            }

            // Example: with 2 old children and 4 items, items 0 and 1 rebind the existing nodes
            // and items 2 and 3 create new ones.
            if (index >= node.getChildren().size) {
                val childNode = createNodeWithIf(viewModel, forRootData, node, scopeContext)
                node.addChild(childNode)
            } else {
                val childNode = node.getChildren()[index]
                bindTree(childNode, forRootData, scopeContext)//  Root Data !!!!
            }
        }

        // Example: with 5 old children and 3 items, children 3 and 4 go to the removed list and
        // are detached on the next bind; a null or empty list parks all children.
        if (data.asList().isNullOrEmpty()) {
            node.moveChildrenToRemoved()
        } else {
            if ((data.asList()?.size ?: 0) < node.getChildren().size) {
                val removeChildren =
                    node.getChildren().subList(data.asList()!!.size, node.getChildren().size)
                node.detachChildren(removeChildren)
            }
        }
    }

    private fun bindIfNode(
        viewModel: BaseViewModel,
        node: ViewNode,
        rootData: DataContext,//page Root Data or Parent Root Data
        scopeData: IndexedContext?
    ) {
        node.releaseRemovedChildren()

        node.setCardContext(requireContext())
        node.bindCardData(rootData)
        node.bindScopeData(scopeData)
        node.renderTemplate()

        // A null result counts as false, and then the existing child is parked for release.
        if (node.findData(viewModel.mIf!!).asBoolean() == true) {
            if (node.getChildren().isEmpty()) {
                // createChildNode is used rather than createNodeWithIf, so the child is not
                // wrapped in a second IfNode.
                val child = createChildNode(viewModel, rootData, node, scopeData)
                node.addChild(child)
            } else {
                val child = node.getChildren().get(0)
                // An if node has at most one child, created here or in createNodeWithIf, so index
                // 0 is that child.
                bindTree(child, rootData, scopeData)
            }
        } else {
            node.moveChildrenToRemoved()
        }
    }

    // ===== 内部创建逻辑 =====

    private fun createForWrapper(
        viewModel: BaseViewModel,
        data: DataContext,
        parent: ViewNode?,
        scopeData: IndexedContext?
    ): ViewNode {
        val nodeType = "m-for"
        val forNode = ContainerVNode(viewModel, nodeType)
        bindTreeToParent(forNode, data, parent, scopeData)
        return forNode;
    }

    private fun createIfWrapper(
        viewModel: BaseViewModel,
        data: DataContext,
        scopeData: IndexedContext?,
        parent: ViewNode?
    ): ViewNode {
        val nodeType = "m-if"
        val node = IfNode(viewModel, nodeType)
        bindTreeToParent(node, data, parent, scopeData)
        return node
    }

    /**
     * @param parent Parent Node !!!
     * 1）If 在 for 之上
     *  for
     *    |__if
     *      |__child...
     * 2）If 在 for 之下
     *  if
     *   |__ for
     *       |__child...
     */
    private fun createNodeWithIf(
        viewModel: BaseViewModel,
        data: DataContext,//page Root Data or Parent Root Data
        parent: ViewNode?,
        scopeData: IndexedContext?
    ): ViewNode {

        if (viewModel.hasIf()) {// if 在 for 下
            val ifNode = createIfWrapper(viewModel, data, scopeData, parent)
            // The wrapper is bound and rendered in bindTreeToParent before the condition is read;
            // when it is false the IfNode stays childless until a rebind finds it true.
            if (ifNode.findData(viewModel.mIf!!).asBoolean() == true) {//数据绑定，未绑定前为Null
                val child = createChildNode(viewModel, data, ifNode, scopeData)
                ifNode.addChild(child)
            }
            return ifNode
        } else {
            return createChildNode(viewModel, data, parent, scopeData)
        }
    }

    private fun createChildNode(
        viewModel: BaseViewModel,
        data: DataContext,//page Root Data or Parent Root Data
        parent: ViewNode?,
        scopeData: IndexedContext?
    ): ViewNode {
        var node = createNode(viewModel, data, scopeData, parent)
        if (viewModel is LayoutViewModel) {
            bindChildren(viewModel, data, node, scopeData)
        }
        return node
    }

    private fun bindTreeToParent(
        node: ViewNode,
        rootData: DataContext,//page Root Data or Parent Root Data
        parent: ViewNode?,
        scopeData: IndexedContext?
    ) {
        val cardContext = requireContext()
        node.setCardContext(cardContext)
        node.bindCardData(rootData)
        node.bindScopeData(scopeData)
        // Attaching before rendering links the template to its parent's template first, and it
        // also registers the node with the shared tracker.
        node.attachToParent(parent)
        node.renderTemplate()
    }

    /**
     * 创建 ViewNode（单个 ViewModel）
     *
     * 不处理 children 绑定
     */
    private fun createNode(
        viewModel: BaseViewModel,
        data: DataContext,//page Root Data or Parent Root Data
        scopeData: IndexedContext?,
        parent: ViewNode?
    ): ViewNode {
        // The view model must carry a type; a null type throws here.
        val type = viewModel.type!!
        val widget = ViewNode(viewModel, type)
        bindTreeToParent(widget, data, parent, scopeData)
        return widget
    }
}
