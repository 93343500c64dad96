/*
 * Adds an extension that runs a callback whenever a ValueAnimator ends, including after cancel(),
 * which also calls onAnimationEnd.
 */
package com.hello.skrecharge.business.common.container.components

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

internal fun ValueAnimator.addEndAction(action: () -> Unit) {
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            action()
        }
    })
}
