/*
 * Registers an image view's src, fit and adjust expressions as bindings, after the base view
 * bindings are collected.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ImageViewModel

class ImageTemplate(private val image: ImageViewModel) : ViewTemplate(image) {

    override fun collectBindings() {
        super.collectBindings()
        addBinding(image.src)
        addBinding(image.fit)
        addBinding(image.adjust)
    }
}
