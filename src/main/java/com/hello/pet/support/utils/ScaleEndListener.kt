/*
 * Animator listener that passes the view and callback to ViewBounceAnimator.hideAfterDelay when
 * the bounce-in set ends.
 */
package com.hello.pet.support.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.View

class ScaleEndListener(
    private val view: View, private val callBack: () -> Unit,
    private val animatorSet: AnimatorSet
) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        ViewBounceAnimator.hideAfterDelay(view, callBack)
        // Detaches all listeners from the set, this one included.
        animatorSet.removeAllListeners()
    }
}
