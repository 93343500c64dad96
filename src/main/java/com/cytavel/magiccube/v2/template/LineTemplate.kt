/*
 * Extends the base view bindings with a line view's type, color, line length and space length
 * expressions, in that order.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LineViewModel

class LineTemplate(private val line: LineViewModel) : ViewTemplate(line) {

    override fun collectBindings() {
        super.collectBindings()
        addBinding(line.lineType)
        addBinding(line.lineColor)
        addBinding(line.lineLength)
        addBinding(line.spaceLength)
    }
}
