/*
 * Registers a progress view's color, maximum and current progress expressions as bindings, after
 * the base style, action and condition bindings.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ProgressViewModel

class ProgressTemplate(private val progress: ProgressViewModel) : ViewTemplate(progress) {

    override fun collectBindings() {
        super.collectBindings()
        addBinding(progress.progressColor)
        addBinding(progress.maxProgress)
        addBinding(progress.progress)
    }
}
