package com.cytavel.magiccube.model.contractmodel

/**
 * What every node of a MagicCube DSL template has: its type, layout, style, action, the m-for /
 * m-if expressions, its JS logic and node id.
 */
open class BaseViewModel {
    var type: String? = null
    var layout: LayoutViewModel? = null
    var style: StyleViewModel? = null
    var action: ActionViewModel? = null
    var activeStyle: ActiveStyleViewModel? = null
    var mFor: String? = null
    var mIf: String? = null
    var logic: String? = null
    var nodeId: String? = null

    fun hasFor() = !mFor.isNullOrBlank()

    fun hasIf() = !mIf.isNullOrBlank()
}
