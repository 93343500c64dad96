/*
 * Lottie view that can be switched to software rendering by a stored flag, and that stops drawing
 * for good once a draw throws. Each constructor reads the flag after super has run, so
 * getContext() already returns the view's context.
 */
package com.cytavel.middleware.tablibrary.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.cytavel.publicbundle.storage.SharedPrefsHelper

open class TabSafeLottieAnimationView : LottieAnimationView {
    /**
     * Never reset once set, so after one failed draw the view stays blank for the rest of its
     * life.
     */
    private var isErrorOccurs = false

    constructor(context: Context?) : super(context) {
        if (isOptLottieRenderMode(getContext())) {
            setRenderMode(RenderMode.SOFTWARE)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (isOptLottieRenderMode(getContext())) {
            setRenderMode(RenderMode.SOFTWARE)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (isOptLottieRenderMode(getContext())) {
            setRenderMode(RenderMode.SOFTWARE)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (isErrorOccurs) {
            return
        }
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            isErrorOccurs = true
        }
    }

    /**
     * Returns false for a null context. Otherwise it reads opt_lottie_render_mode from the
     * home_page_sp preferences, and an unset value also gives false.
     */
    private fun isOptLottieRenderMode(context: Context?): Boolean {
        context?.let {
            return SharedPrefsHelper.getInstance(it, "home_page_sp")
                .getBoolean("opt_lottie_render_mode", false)

        } ?: run {
            return false
        }

    }
}
