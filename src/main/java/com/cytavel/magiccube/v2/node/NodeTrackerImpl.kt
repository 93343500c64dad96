/*
 * Collects the exposure-reporting nodes of one tree in a lazily created set, so showAll can trace
 * each of them.
 */
package com.cytavel.magiccube.v2.node

class NodeTrackerImpl : NodeTracker {

    private var nodes: HashSet<ViewNode>? = null

    override fun showAll() {
        nodes?.forEach {
            it.traceShow()
        }
    }

    override fun addNode(node: ViewNode) {
        nodes = (nodes ?: hashSetOf()).apply {
            add(node)
        }
    }

    override fun removeNode(node: ViewNode) {
        nodes?.remove(node)
    }
}
