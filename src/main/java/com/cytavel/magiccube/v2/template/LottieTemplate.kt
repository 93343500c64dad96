/*
 * Adds a Lottie view's src, fit and adjust expressions on top of the base view bindings, just as
 * the image template does.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LottieViewModel

class LottieTemplate(private val lottie: LottieViewModel) : ViewTemplate(lottie) {

    override fun collectBindings() {
        super.collectBindings()
        addBinding(lottie.src)
        addBinding(lottie.fit)
        addBinding(lottie.adjust)
    }
}
