/*
 * Wraps LottieAnimationView drawing in a try-catch: the first exception thrown while drawing is
 * logged and marks the view as failed, after which every later onDraw returns without drawing
 * anything.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.android.component.logger.core.ErrorLogger

class SafeLottieAnimationView : LottieAnimationView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var isErrorOccurs = false

    override fun onDraw(canvas: Canvas) {
        if (isErrorOccurs) {
            return
        }
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            // Set before logging and never reset, so the view stays blank for the rest of its
            // life.
            isErrorOccurs = true
            ErrorLogger.e(null, e.message)
        }
    }
}
