package com.cytavel.ui.selectable

import android.view.View
import java.lang.ref.WeakReference

/**
 * Applies the pressed and disabled look to a view: while pressed its alpha drops to pressedAlpha
 * and it scales to pressedScale; on release the scale returns at once (or animated) and the alpha
 * after delayWhenAlphaRecover. When selectPressedView holds child ids, only those children change.
 */
class HMUISelectableViewHelper(private val owner: WeakReference<View>) {

    var target: View? = null

    private var alphaEnable = false
    private var changeWhenDisable = true
    private var delayWhenAlphaRecover = 250L
    private var disableAlpha = 0.6f
    private var pressedAlpha = 0.6f
    private var pressedScale = 0.9f
    private var scaleEnable = false
    private var scaleWithAnimation = true
    private var pressScaleDuration = 40L
    private var releaseScaleDuration = 200L
    private val selectPressedViewIds = ArrayList<Int>()
    private val pendingAlphaRecover = HashMap<View, Runnable>()

    private fun cancelAlphaRecover(v: View) {
        pendingAlphaRecover.remove(v)?.let { v.removeCallbacks(it) }
    }

    fun setAlphaEnable(enable: Boolean) { alphaEnable = enable }

    fun setChangeWhenDisable(enable: Boolean) { changeWhenDisable = enable }

    fun setDelayWhenAlphaRecover(delayMS: Long) { delayWhenAlphaRecover = delayMS }

    fun setDisableAlpha(alpha: Float) { disableAlpha = alpha }

    fun setPressedAlpha(alpha: Float) { pressedAlpha = alpha }

    fun setPressedScale(percent: Float) { pressedScale = percent }

    fun setScaleEnable(enable: Boolean) { scaleEnable = enable }

    fun setScaleWithAnimation(withAnimation: Boolean) { scaleWithAnimation = withAnimation }

    fun setPressScaleDuration(duration: Long) { pressScaleDuration = duration }

    fun setReleaseScaleDuration(duration: Long) { releaseScaleDuration = duration }

    fun setSelectPressedView(list: MutableList<Int>) {
        selectPressedViewIds.clear()
        selectPressedViewIds.addAll(list)
    }

    private fun affectedViews(): List<View> {
        val view = target ?: owner.get() ?: return emptyList()
        if (selectPressedViewIds.isEmpty()) return listOf(view)
        return selectPressedViewIds.mapNotNull { view.findViewById<View>(it) }
    }

    fun onPressedChanged(pressed: Boolean) {
        val view = target ?: owner.get() ?: return
        if (!view.isEnabled) return
        affectedViews().forEach { v ->
            if (alphaEnable) {
                if (pressed) {
                    cancelAlphaRecover(v)
                    v.animate().cancel()
                    v.alpha = pressedAlpha
                } else {
                    cancelAlphaRecover(v)
                    val recover = Runnable {
                        pendingAlphaRecover.remove(v)
                        v.alpha = 1f
                    }
                    pendingAlphaRecover[v] = recover
                    v.postDelayed(recover, delayWhenAlphaRecover)
                }
            }
            if (scaleEnable) {
                val scale = if (pressed) pressedScale else 1f
                if (scaleWithAnimation) {
                    v.animate().scaleX(scale).scaleY(scale)
                        .setDuration(if (pressed) pressScaleDuration else releaseScaleDuration).start()
                } else {
                    v.scaleX = scale
                    v.scaleY = scale
                }
            }
        }
    }

    fun onEnabledChanged(enabled: Boolean) {
        if (!changeWhenDisable) return
        affectedViews().forEach {
            cancelAlphaRecover(it)
            it.alpha = if (enabled) 1f else disableAlpha
        }
    }
}
