/*
 * Collects only the base view bindings, because the safe-bottom model adds no expressions of its
 * own.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.SafeBottomModel

class SafeBottomTemplate(private val safeBottomModel: SafeBottomModel) : ViewTemplate(safeBottomModel) {

    override fun collectBindings() {
        super.collectBindings()
    }
}
