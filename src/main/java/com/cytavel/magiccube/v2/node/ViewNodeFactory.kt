/*
 * Maps a type string to a node class: TextInput gets a TextInputNode, and every other type gets a
 * plain ViewNode.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

/**
 * 按类型创建 ViewNode
 */
object ViewNodeFactory {

    fun createNode(viewModel: BaseViewModel, type: String): ViewNode {
        return when(type) {
            "TextInput" -> TextInputNode(viewModel, type)
            else -> ViewNode(viewModel, type)
        }
    }
}
