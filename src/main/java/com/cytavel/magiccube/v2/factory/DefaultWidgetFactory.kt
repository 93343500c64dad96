/*
 * Turns a ViewNode tree into a widget tree under a ContainerWidget root. createWidget picks that
 * root and hands the node to buildChild, which routes ContainerVNode and IfNode to
 * buildContainerNode and all other nodes to buildNode. buildContainerNode places a node's children
 * straight into the same parent, while buildNode renders the widget and nests children under it
 * when it is a ContainerWidget. ensureWidget reuses widgets already stored on nodes.
 * withCardContext and withConfig must be called before createWidget for widgets to receive that
 * state.
 */
package com.cytavel.magiccube.v2.factory

import android.content.Context
import android.view.ViewGroup
import com.cytavel.magiccube.parser.engine.Engine
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.v2.MagicCubeState
import com.cytavel.magiccube.v2.WidgetBuilder
import com.cytavel.magiccube.v2.configs.ViewConfig
import com.cytavel.magiccube.v2.node.ContainerVNode
import com.cytavel.magiccube.v2.node.IfNode
import com.cytavel.magiccube.v2.node.ViewNode

class DefaultWidgetFactory: WidgetFactory {
    /**
     * Both stay null until withCardContext/withConfig set them; ensureWidget passes them to every
     * widget it builds or rebinds.
     */
    private var cardContext: MagicCubeState? = null
    private var config: ViewConfig? = null

    /**
     * Handles ContainerVNode and IfNode. Their own widget joins parent like any other, but their
     * children are not nested inside it: they are built with the same parent and inserted into it
     * beside that widget. Returns null, skipping the whole subtree, when no widget can be made.
     */
    private fun buildContainerNode(context: Context, node: ViewNode, parent: ContainerWidget?): IWidget? {
        //构建父节点的Widget
        val w1 = ensureWidget(context, node) ?: return null
        node.widget = w1
        if (w1 != null) {
            w1.attachToParent(parent)
            addWidgetToParent(parent, w1)
            // Runs before the children are built, so widgets of children removed since the last
            // pass leave the parent first.
            removeOldChildren(node, parent)
            if (node.children.isNotEmpty()) {
                node.children.forEach { childNode ->
                    val index = parent?.indexOfChild(w1) ?: -1
                    if (index >= 0) {
                        //构建子节点
                        val w2 = buildChild(context, childNode, parent)
                        if (w2 != null && parent != null && !parent.containsV2(w2)) {
                            w2.removeViewFromParent()
                            parent.addChild(w2, index)
                        }
                    }
                }
            }
        }

        return w1
    }

    private fun addWidgetToParent(parent: ContainerWidget?,
                                  child: IWidget?) {
        if (parent == null) {
            return
        }
        if (child == null) {
            return
        }
        if (!parent.containsV2(child)) {
            child.removeViewFromParent()
            parent.addChild(child)
        }
    }

    private fun removeOldChildren(node: ViewNode, parent: ContainerWidget?) {
        // Locks on the list itself so another thread can't change it while it is walked and
        // released. Each removed child's widget is taken out of parent.
        synchronized(node.removedChildren) {
            if (node.removedChildren.isNotEmpty()) {
                node.removedChildren.forEach { child ->
                    if (child.widget != null && parent != null) {
                        parent.removeChild(child.widget!!)
                    }
                    // buildContainerNode placed the children of these nodes straight into parent,
                    // so their widgets are removed from parent too; the loop goes one level down.
                    if (child is IfNode || child is ContainerVNode) {
                        child.children.forEach {
                            if (it.widget != null && parent != null) {
                                parent.removeChild(it.widget!!)
                            }
                        }
                    }
                }
            }
            node.releaseRemovedChildren()
        }
    }

    private fun ensureWidget(context: Context, node: ViewNode): IWidget? {
        // An existing widget is reused, and it is rebound to the current card context and template
        // every time, so state set after the first build reaches it. A new widget comes from
        // WidgetBuilder, and a null result makes callers skip the node.
        var w : IWidget? = node.widget
        if (w == null) {
            w = WidgetBuilder.build(context, node, cardContext, config)
        }
        w?.bindCardContext(cardContext)
        w?.bindTemplate(node.template)
        return w
    }

    /**
     * Builds an ordinary node in a fixed order: attach to parent, onReady, render with the view
     * model and template, run pending show work, and only then build children with this widget as
     * their parent.
     */
    private fun buildNode(context: Context, node: ViewNode, parent: ContainerWidget?): IWidget? {
        //构建父节点的Widget
        val w1 = ensureWidget(context, node) ?: return null
        node.widget = w1
        w1?.let {
            w1.bindTemplate(node.template)
            it.attachToParent(parent)
            node.onReady()
            it.doRender(node.viewModel, node.template)
            node.runPendingShow()

            if (w1 is ContainerWidget) {
                node.children.forEach {
                    addWidgetToParent(w1 as ContainerWidget, buildChild(context, it, (w1 as ContainerWidget)))
                }
            }
        }
        return w1
    }

    private fun buildChild(context: Context, node: ViewNode, parent: ContainerWidget?): IWidget? {
        if (node is ContainerVNode || node is IfNode) {
            return buildContainerNode(context, node, parent)
        }
        return buildNode(context, node, parent)
    }

    override fun createWidget(context: Context, vNode: ViewNode): IWidget {
        // 新建一个WidgetRoot用于承载Widget树
        var widgetRoot: ContainerWidget = if (vNode.widget?.parentWidget == null) {
            ContainerWidget(context).apply {
                this.useEngine(Engine.new(vNode.viewModel.engine))
            }
        } else {
            vNode.widget!!.parentWidget as ContainerWidget
        }
        val rootWidget = buildChild(context, vNode, widgetRoot)
        if (rootWidget != null) {
            // Only for the root node, the wrapper is sized to match its content. MATCH_PARENT and
            // WRAP_CONTENT are copied as they are, while an exact size gets the root widget's
            // padding added, with 0 used when there is no nodeAdapter.
            if (vNode.isRoot) {
                // 判断根布局是否需要包裹原始根布局
                if (widgetRoot.view.layoutParams != null) {
                    val paddingTop = rootWidget.nodeAdapter?.paddingTop() ?: 0f
                    val paddingBottom  = rootWidget.nodeAdapter?.paddingBottom() ?: 0f
                    val paddingEnd = rootWidget.nodeAdapter?.paddingEnd() ?: 0f
                    val paddingStart = rootWidget.nodeAdapter?.paddingStart() ?: 0f
                    var width = rootWidget.view.layoutParams.width
                    when (width) {
                        ViewGroup.LayoutParams.MATCH_PARENT -> {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            widgetRoot.view.layoutParams.width = width
                        }
                        ViewGroup.LayoutParams.WRAP_CONTENT -> {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                            widgetRoot.view.layoutParams.width = width
                        }
                        else -> {
                            // Example: width 300 with paddingStart 12.7f and paddingEnd 8f gives
                            // 300 + 8 + 12 = 320, because each padding is truncated by toInt()
                            // before adding.
                            width = width + paddingEnd.toInt() + paddingStart.toInt()
                            widgetRoot.view.layoutParams.width = width
                        }
                    }
                    var height = rootWidget.view.layoutParams.height
                    when (height) {
                        ViewGroup.LayoutParams.MATCH_PARENT -> {
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                            widgetRoot.view.layoutParams.height = height
                        }
                        ViewGroup.LayoutParams.WRAP_CONTENT -> {
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                            widgetRoot.view.layoutParams.height = height
                        }
                        else -> {
                            height = height + paddingTop.toInt() + paddingBottom.toInt()
                            widgetRoot.view.layoutParams.height = height
                        }
                    }
                } else {
                    val paddingTop = rootWidget.nodeAdapter?.paddingTop() ?: 0f
                    val paddingBottom  = rootWidget.nodeAdapter?.paddingBottom() ?: 0f
                    val paddingEnd = rootWidget.nodeAdapter?.paddingEnd() ?: 0f
                    val paddingStart = rootWidget.nodeAdapter?.paddingStart() ?: 0f
                    var width = rootWidget.view.layoutParams.width
                    var height = rootWidget.view.layoutParams.height
                    val layoutParams = ViewGroup.LayoutParams(width, height)
                    layoutParams.apply {
                        when (width) {
                            ViewGroup.LayoutParams.MATCH_PARENT -> {
                                width = ViewGroup.LayoutParams.MATCH_PARENT
                                layoutParams.width = width
                            }
                            ViewGroup.LayoutParams.WRAP_CONTENT -> {
                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                layoutParams.width = width
                            }
                            else -> {
                                width = width + paddingEnd.toInt() + paddingStart.toInt()
                                layoutParams.width = width
                            }
                        }
                        when (height) {
                            ViewGroup.LayoutParams.MATCH_PARENT -> {
                                height = ViewGroup.LayoutParams.MATCH_PARENT
                                layoutParams.height = height
                            }
                            ViewGroup.LayoutParams.WRAP_CONTENT -> {
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                                layoutParams.height = height
                            }
                            else -> {
                                height = height + paddingTop.toInt() + paddingBottom.toInt()
                                layoutParams.height = height
                            }
                        }
                    }
                    widgetRoot.view.layoutParams = layoutParams
                }
                // Both flags fall back to true when the view model has no layout.
                widgetRoot.view.clipChildren = vNode.viewModel.layout?.clipChildren ?: true
                widgetRoot.view.clipToPadding = vNode.viewModel.layout?.clipChildren ?: true
            }
            addWidgetToParent(widgetRoot, rootWidget)
        }
        // The wrapper is returned even when the root widget could not be built; in that case it is
        // left without that child.
        return widgetRoot
    }

    override fun withCardContext(context: MagicCubeState): WidgetFactory {
        this.cardContext = context
        return this
    }

    override fun withConfig(config: ViewConfig?): WidgetFactory {
        this.config = config
        return this
    }
}
