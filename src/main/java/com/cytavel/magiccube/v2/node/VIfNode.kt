/*
 * A node whose refresh calls template.applyIf() in place of the base template.prepare().
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

class VIfNode : VNode {
    constructor(
            viewModel: BaseViewModel, type: String) : super(viewModel, type)

    override fun refresh() {
        template.applyIf()
    }
}
