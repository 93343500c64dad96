/*
 * Callback that sets a loaded Lottie composition on the view and plays it. A null composition, or
 * a view that is not a LottieAnimationView, is ignored.
 */
package com.cytavel.magiccube.parser

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition

internal class LottiePlayListener(private val view: View) : (LottieComposition?) -> Unit {
    override fun invoke(composition: LottieComposition?) {
        if (composition == null) return
        (view as? LottieAnimationView)?.apply {
            setComposition(composition)
            playAnimation()
        }
    }
}
