/*
 * Keeps the set of reporting nodes, created lazily on the first add, and on scheduleTraces asks
 * each node to trace.
 */
package com.cytavel.magiccube.v2.node

class VNodeContext : IVNodeContext {
    /**
     * Null until the first addNode, so removeNode and scheduleTraces do nothing before that; being
     * a set, it ignores duplicate adds.
     */
    private var pendingNodes: HashSet<VNode>? = null

    override fun addNode(node: VNode) {
        var pendingNodes = this.pendingNodes
        if (pendingNodes == null) {
            pendingNodes = HashSet()
        }
        pendingNodes.add(node)
        this.pendingNodes = pendingNodes
    }

    override fun removeNode(node: VNode) {
        pendingNodes?.remove(node)
    }

    override fun scheduleTraces() {
        val pendingNodes = this.pendingNodes ?: return
        for (node in pendingNodes) {
            node.scheduleTrace()
        }
    }
}
