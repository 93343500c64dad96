/*
 * Chooses the node class by type: "TextInput" gets VInputNode, and any other type gets a plain
 * VNode.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

object VNodeFactory {
    fun createNode(viewModel: BaseViewModel, type: String): VNode {
        if (type == "TextInput") {
            return VInputNode(viewModel, type)
        }
        return VNode(viewModel, type)
    }
}
