/*
 * Builds a tree of VNode objects from a layout view model and its data, and later rebinds that
 * same tree to new data. createRoot walks the model from the top: a model with an if condition
 * becomes a VIfNode holding at most one view node, a model with a for expression becomes a
 * VForNode holding one subtree per list item, and any other model becomes a plain node whose
 * layout children are expanded recursively. renderTree walks an existing tree through updateTree,
 * reusing nodes where it can and building only what is new. setCardContext must be called before
 * either entry point, since every node is bound to that context.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.render.IRender
import com.cytavel.magiccube.v2.render.VNodeRender

class VNodeParser : IVNodeEngine {

    /**
     * Set only through setCardContext, and read through requireCardContext whenever a node is
     * bound or rebound.
     */
    private var cardContext: CardContext? = null
    private var render: IRender = VNodeRender()

    /**
     * The null check fails before any node is built; the root gets no parent and no loop scope.
     */
    override fun createRoot(viewModel: LayoutViewModel, data: Data): VNode {
        if (cardContext == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        return buildNodeWithIf(viewModel, data, null, null)
    }

    override fun createScoped(viewModel: LayoutViewModel, data: Data, scopeData: ScopeData): VNode {
        throw IllegalStateException("代码未实现")
    }

    override fun getRender(): IRender {
        return render
    }

    override fun setCardContext(context: CardContext) {
        cardContext = context
    }

    /**
     * Each child model is routed by its for expression: for-models go through appendForNode and
     * the rest through appendNode, both attaching the result to node under the same loopData.
     */
    private fun addChildren(model: LayoutViewModel, data: Data, node: VNode, loopData: ScopeData?) {
        model.childList?.forEach { childModel ->
            if (childModel.hasFor()) {
                appendForNode(childModel, data, node, loopData)
            } else {
                appendNode(childModel, data, node, loopData)
            }
        }
    }

    private fun buildNodeWithIf(
        model: BaseViewModel,
        data: Data,
        parentNode: VNode?,
        scopeData: ScopeData?
    ): VNode {
        // An if-model yields a VIfNode bound to parentNode. The view node is created beneath it,
        // with the VIfNode as parent and the same scope, only when the condition evaluates to
        // true, so a false condition leaves an empty wrapper that updateIfNode can fill later.
        return if (model.hasIf()) {
            createIfNode(model, data, scopeData, parentNode).also { node ->
                if (node.getSafeMap(model.mIf!!).value == true) {
                    node.addChild(createViewNode(model, data, node, scopeData))
                }
            }
        } else {
            createViewNode(model, data, parentNode, scopeData)
        }
    }

    /**
     * Wrapper nodes are sent to their own update methods. A plain node is rebound to the context,
     * data and current loop scope and refreshed; for layout models only, its existing children are
     * then updated with the same scope. No children are added or removed for plain nodes.
     */
    private fun updateTree(node: VNode, data: Data, loopData: ScopeData?) {
        val viewModel = node.viewModel
        when (node) {
            is VIfNode -> updateIfNode(viewModel, node, data, loopData)
            is VForNode -> updateForNode(viewModel, node, data, loopData)
            else -> {
                node.setCardContext(requireCardContext())
                node.bindData(data)
                node.bindScopeData(loopData)
                node.refresh()
                if (viewModel is LayoutViewModel) {
                    node.children.forEach { child -> updateTree(child, data, loopData) }
                }
            }
        }
    }

    private fun appendForNode(
        model: BaseViewModel,
        data: Data,
        parentNode: VNode,
        scopeData: ScopeData?
    ) {
        // The for node is bound and refreshed first, and only then is its list read from it. Each
        // item gets a ScopeData chained to the outer scope, holding the item and its index, and
        // the same model is built again under that scope, so an if on the model is checked per
        // item. The for node is attached to parentNode only after all items are built; a null list
        // leaves it without children.
        createForNode(model, data, parentNode, scopeData).apply {
            val forList = getSafeMap(model.mFor).list
            forList?.forEachIndexed { index, value ->
                ScopeData(value, index, data, scopeData, model.mFor).apply {
                    setScopeNames(model.scopePrefixName, model.scopeIndexPrefixName)
                }.also { innerScope ->
                    addChild(buildNodeWithIf(model, data, this, innerScope))
                }
            }
            parentNode.addChild(this)
        }
    }

    private fun createViewNode(
        model: BaseViewModel,
        data: Data,
        parentNode: VNode?,
        scopeData: ScopeData?
    ): VNode {
        return createNode(model, data, scopeData, parentNode).apply {
            if (model is LayoutViewModel) {
                addChildren(model, data, this, scopeData)
            }
        }
    }

    /**
     * The wrapper is refreshed before its condition is read, so the condition reflects the new
     * data. When the condition is true, an existing child is updated in place and a missing one is
     * created; when it is false, the children go to moveChildrenToDetached instead of being
     * rebuilt.
     */
    private fun updateIfNode(model: BaseViewModel, node: VNode, data: Data, loopData: ScopeData?) {
        node.detachAllChildren()
        node.setCardContext(requireCardContext())
        node.bindData(data)
        node.bindScopeData(loopData)
        node.refresh()

        if (node.getSafeMap(model.mIf!!).value == true) {
            if (node.children.isEmpty()) {
                val child = createViewNode(model, data, node, loopData)
                node.addChild(child)
            } else {
                val child = node.children[0]
                updateTree(child, data, loopData)
            }
        } else {
            node.moveChildrenToDetached()
        }
    }

    /**
     * Children are matched to list items by index. With 3 existing children and a new list of 2,
     * items 0 and 1 update children 0 and 1, and the subList from 2 to 3 is removed. With a new
     * list of 4, children 0 to 2 are updated; item 3 is at index 3, which is not below the child
     * count of 3, so it is built and appended.
     */
    private fun updateForNode(model: BaseViewModel, node: VNode, data: Data, loopData: ScopeData?) {
        node.detachAllChildren()
        node.setCardContext(requireCardContext())
        node.bindData(data)
        node.bindScopeData(loopData)
        node.refresh()

        val forList = node.getSafeMap(model.mFor!!).list
        forList?.forEachIndexed { index, value ->
            ScopeData(value, index, data, loopData, model.mFor).apply {
                setScopeNames(model.scopePrefixName, model.scopeIndexPrefixName)
            }.also { innerScope ->
                if (index >= node.children.size) {
                    val child = buildNodeWithIf(model, data, node, innerScope)
                    node.addChild(child)
                } else {
                    val child = node.children[index]
                    updateTree(child, data, innerScope)
                }
            }
        }

        // A null or empty list hands all children to moveChildrenToDetached rather than removing
        // them.
        if (forList.isNullOrEmpty()) {
            node.moveChildrenToDetached()
        } else if (forList.size < node.children.size) {
            // drop children left over from a previously longer list
            val rest = node.children.subList(forList.size, node.children.size)
            node.removeChildren(rest)
        }
    }

    private fun appendNode(
        model: BaseViewModel,
        data: Data,
        parentNode: VNode,
        scopeData: ScopeData?
    ) {
        parentNode.addChild(buildNodeWithIf(model, data, parentNode, scopeData))
    }

    private fun createNode(
        model: BaseViewModel,
        data: Data,
        scopeData: ScopeData?,
        parentNode: VNode?
    ): VNode {
        // The node's type string comes from model.type, which must be non-null here.
        return VNode(model, model.type!!).also { node ->
            bindNode(node, data, parentNode, scopeData)
        }
    }

    private fun createIfNode(
        model: BaseViewModel,
        data: Data,
        scopeData: ScopeData?,
        parentNode: VNode?
    ): VNode {
        return VIfNode(model, "m-if").also { node ->
            bindNode(node, data, parentNode, scopeData)
        }
    }

    private fun createForNode(
        model: BaseViewModel,
        data: Data,
        parentNode: VNode?,
        scopeData: ScopeData?
    ): VNode {
        return VForNode(model, "m-for").also { node ->
            bindNode(node, data, parentNode, scopeData)
        }
    }

    /**
     * Shared by all three node kinds. Context, data and scope are bound and the node is attached
     * to its parent before refresh, so refresh runs only after all of them are set.
     */
    private fun bindNode(
        node: VNode,
        data: Data,
        parentNode: VNode?,
        scopeData: ScopeData?
    ) {
        node.setCardContext(requireCardContext())
        node.bindData(data)
        node.bindScopeData(scopeData)
        node.attachToParent(parentNode)
        node.refresh()
    }

    override fun renderTree(vNode: VNode, data: Data) {
        if (cardContext == null) {
            throw IllegalStateException("CardContext ，没有初始化！请初始化 CardContext")
        }
        // The update starts with no loop scope; any for nodes below create their own item scopes.
        updateTree(vNode, data, null)
    }

    override fun renderScoped(vNode: VNode, data: Data, scopeData: ScopeData) {
        throw IllegalStateException("代码未实现")
    }

    private fun requireCardContext(): CardContext {
        return cardContext
            ?: throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
    }

    companion object {
        fun create(): VNodeParser = VNodeParser()
    }
}
