/*
 * Registers a text view's row limit and line spacing, then the color, content, size, weight, url
 * and dimensions of each text segment, all after the base view bindings.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.TextViewModel

class TextTemplate(private val text: TextViewModel) : ViewTemplate(text) {

    override fun collectBindings() {
        super.collectBindings()
        addBinding(text.maxRows)
        addBinding(text.lineSpacing)
        text.text.forEach {
            addBinding(it.color)
            addBinding(it.content)
            addBinding(it.fontSize)
            addBinding(it.fontWeight)
            addBinding(it.url)
            addBinding(it.width)
            addBinding(it.height)
        }
    }
}
