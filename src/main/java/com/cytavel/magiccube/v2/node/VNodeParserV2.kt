/*
 * Builds and updates a tree of VNode objects from a layout view model and its data, with typed
 * nodes and subtree redraws. createRoot and createScoped build a new tree, the latter under an
 * outer ScopeData, while renderTree and renderScoped update an existing one through updateTree.
 * Nodes are created by model type: "counting" gives a VCountDownNode, "list" gives a VListViewNode
 * whose children are not expanded here, and every other type comes from VNodeFactory. As
 * IDiffRenderHandler, the parser is registered with each node implementing IVNodeHandler, which
 * can then call diffAndRender to update and redraw just its own subtree. setCardContext must come
 * first.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.render.IRender
import com.cytavel.magiccube.v2.render.VNodeRender

class VNodeParserV2 : IVNodeEngine, IDiffRenderHandler {

    private var cardContext: CardContext? = null
    /**
     * Returned to callers through getRender, and also used internally by the count-down callback
     * and diffAndRender to redraw a single subtree.
     */
    private var render: IRender = VNodeRender()

    override fun createRoot(viewModel: LayoutViewModel, data: Data): VNode {
        if (cardContext == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        return buildNodeWithIf(viewModel, data, null, null)
    }

    override fun createScoped(viewModel: LayoutViewModel, data: Data, scopeData: ScopeData): VNode {
        if (cardContext == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        // The tree has no parent but is bound to scopeData from the start, and for nodes inside
        // chain their item scopes to it.
        return buildNodeWithIf(viewModel, data, null, scopeData)
    }

    override fun getRender(): IRender {
        return render
    }

    override fun setCardContext(context: CardContext) {
        cardContext = context
    }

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
        // A false condition leaves the VIfNode empty; the typed node is created beneath it only
        // when the condition evaluates to true.
        return if (model.hasIf()) {
            createIfNode(model, data, scopeData, parentNode).also { node ->
                if (node.getSafeMap(model.mIf!!).value == true) {
                    node.addChild(createNodeByType(model, data, node, scopeData))
                }
            }
        } else {
            createNodeByType(model, data, parentNode, scopeData)
        }
    }

    /**
     * VIfNode and VForNode go to their own update methods. Any other node, count-down and list
     * nodes included, is rebound and refreshed, and its existing children are updated only when
     * its model is a layout.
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
        // Each item gets a ScopeData chained to scopeData, holding its value and index. The for
        // node is attached to parentNode only after all its items are built.
        createForNode(model, data, parentNode, scopeData).apply {
            val forList = getSafeMap(model.mFor!!).list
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

    private fun createNodeByType(
        model: BaseViewModel,
        data: Data,
        parentNode: VNode?,
        scopeData: ScopeData?
    ): VNode {
        // Types are matched as exact strings, so a null type falls through to createFactoryNode,
        // where model.type!! throws.
        val node = when (model.type) {
            "counting" -> createCountDownNode(model, data, scopeData, parentNode)
            "list" -> createListNode(model, data, scopeData, parentNode)
            else -> createFactoryNode(model, data, scopeData, parentNode)
        }
        // list nodes build their own items, so their children are not expanded here
        if (model is LayoutViewModel && node !is VListViewNode) {
            addChildren(model, data, node, scopeData)
        }
        return node
    }

    private fun updateIfNode(model: BaseViewModel, node: VNode, data: Data, loopData: ScopeData?) {
        node.detachAllChildren()
        node.setCardContext(requireCardContext())
        node.bindData(data)
        node.bindScopeData(loopData)
        node.refresh()

        // The wrapper was refreshed above, so this condition reflects the new data. A true
        // condition updates the existing child or creates one through createNodeByType; a false
        // one passes the children to moveChildrenToDetached.
        if (node.getSafeMap(model.mIf!!).value == true) {
            if (node.children.isEmpty()) {
                val child = createNodeByType(model, data, node, loopData)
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
     * Children are reused by index. With 2 existing children and a list of 5, items 0 and 1 update
     * in place and items 2 to 4 are built and appended; because the child count grows with each
     * append, the index >= size check keeps holding for every later item.
     */
    private fun updateForNode(model: BaseViewModel, node: VNode, data: Data, loopData: ScopeData?) {
        node.detachAllChildren()
        node.setCardContext(requireCardContext())
        node.bindData(data)
        node.bindScopeData(loopData)
        node.refresh()

        val forList = node.getSafeMap(model.mFor).list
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

        // A null or empty list hands all children to moveChildrenToDetached; a shorter list
        // removes the surplus tail.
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

    private fun createCountDownNode(
        model: BaseViewModel,
        data: Data,
        scopeData: ScopeData?,
        parentNode: VNode?
    ): VNode {
        // Bound like any other node, then given a callback. Each time the node reports an update,
        // the callback updates that node's subtree with the data and scope it passes, then redraws
        // it with render using the context of the widget's view. Before the node has a widget, the
        // callback does nothing.
        return VCountDownNode(model, model.type!!).apply {
            bindNode(this, data, parentNode, scopeData)
            setCallback(object : VCountDownNode.ICountDownCallback {
                override fun onCountDownUpdate(
                    countDownNode: VNode,
                    callbackData: Data,
                    callbackScopeData: ScopeData?
                ) {
                    val widget = countDownNode.widget ?: return
                    updateTree(countDownNode, callbackData, callbackScopeData)
                    render.render(widget.view.context, countDownNode)
                }
            })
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

    private fun createFactoryNode(
        model: BaseViewModel,
        data: Data,
        scopeData: ScopeData?,
        parentNode: VNode?
    ): VNode {
        return VNodeFactory.createNode(model, model.type!!).also { node ->
            bindNode(node, data, parentNode, scopeData)
        }
    }

    private fun createListNode(
        model: BaseViewModel,
        data: Data,
        scopeData: ScopeData?,
        parentNode: VNode?
    ): VNode {
        return VListViewNode(model, model.type!!).also { node ->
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

    private fun bindNode(
        node: VNode,
        data: Data,
        parentNode: VNode?,
        scopeData: ScopeData?
    ) {
        // The handler is registered before refresh, so an IVNodeHandler node already has it when
        // refresh runs; nodes that do not implement IVNodeHandler never receive it.
        if (node is IVNodeHandler) {
            node.setDiffRenderHandler(this)
        }
        node.setCardContext(requireCardContext())
        node.bindData(data)
        node.bindScopeData(scopeData)
        node.attachToParent(parentNode)
        node.refresh()
    }

    /**
     * All binding goes through this, so building or updating any node before setCardContext ends
     * in IllegalStateException.
     */
    private fun requireCardContext(): CardContext {
        return cardContext
            ?: throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
    }

    override fun renderTree(vNode: VNode, data: Data) {
        if (cardContext == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        // Starts with no loop scope, whereas renderScoped below starts from the scope it is given.
        updateTree(vNode, data, null)
    }

    override fun renderScoped(vNode: VNode, data: Data, scopeData: ScopeData) {
        if (cardContext == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        updateTree(vNode, data, scopeData)
    }

    override fun diffAndRender(
        node: VNode,
        data: Data,
        scopeData: ScopeData?
    ) {
        // Called back by IVNodeHandler nodes. A node without a widget is skipped, since the redraw
        // needs its view's context. Otherwise its subtree is updated with the given data and scope
        // and then drawn by render, all inside runSafely.
        runSafely {
            val widget = node.widget ?: return@runSafely
            updateTree(node, data, scopeData)
            render.render(widget.view.context, node)
        }
    }

    companion object {
        fun create(): VNodeParserV2 = VNodeParserV2()
    }
}
