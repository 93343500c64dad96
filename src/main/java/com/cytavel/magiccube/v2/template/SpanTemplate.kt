/*
 * Registers a span view's main text color, content, size and weight, then each keyword's text, url
 * and size, then its row limit and line spacing.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.SpanViewModel

class SpanTemplate(private val span: SpanViewModel) : ViewTemplate(span) {

    override fun collectBindings() {
        super.collectBindings()
        // A missing text part passes null values here instead of skipping the calls.
        addBinding(span.text?.color)
        addBinding(span.text?.content)
        addBinding(span.text?.fontSize)
        addBinding(span.text?.fontWeight)
        span.keywords.forEach {
            addBinding(it.color)
            addBinding(it.content)
            addBinding(it.fontSize)
            addBinding(it.fontWeight)
            addBinding(it.url)
            addBinding(it.width)
            addBinding(it.height)
        }
        addBinding(span.maxRows)
        addBinding(span.lineSpacing)
    }
}
