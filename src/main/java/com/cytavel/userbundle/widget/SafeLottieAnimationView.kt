/*
 * Keeps a Lottie animation view from throwing when its drawing fails. The first exception is
 * logged and sets a flag, after which onDraw skips drawing entirely, so the view stays blank
 * instead of failing on every frame.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.android.component.logger.core.ErrorLogger

open class SafeLottieAnimationView : LottieAnimationView {
    private var isErrorOccurs = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        if (isErrorOccurs) return

        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            isErrorOccurs = true
            ErrorLogger.e(e.message)
        }
    }
}
