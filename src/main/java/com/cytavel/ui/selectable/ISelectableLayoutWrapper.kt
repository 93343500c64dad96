/*
 * Keeps one HMUISelectableViewHelper for a view and passes every selectable setter on to it.
 * initViewHelper creates the helper and applies values from the view's styled attributes. Each
 * setter does nothing while the helper is null.
 */
package com.cytavel.ui.selectable

import android.util.AttributeSet
import android.view.View
import com.caltalor.hzk.R
import java.lang.ref.WeakReference

class ISelectableLayoutWrapper : ISelectableLayout {

    override var viewHelper: HMUISelectableViewHelper? = null

    override fun initViewHelper(target: View?, attr: AttributeSet?) {
        // A null target leaves the helper unset and reads no attributes.
        target ?: return

        // The helper is created only once. A later call with another target keeps the first helper
        // but still applies that target's attributes.
        if (viewHelper == null) {
            viewHelper = HMUISelectableViewHelper(WeakReference(target))
            viewHelper?.target = target
        }
        // indices into R.styleable.HMUISelectableAlpha
        val array = target.context.obtainStyledAttributes(attr, R.styleable.HMUISelectableAlpha)
        // Missing attributes fall back to these defaults: pressed and disabled alpha 0.6, alpha
        // and scale off, scale 0.9, a 250 ms recover delay, a 40 ms press and a 200 ms release.
        setPressedAlpha(array.getFloat(6, 0.6f))
        setDisableAlpha(array.getFloat(5, 0.6f))
        setAlphaEnable(array.getBoolean(4, false))

        setPressedScale(array.getFloat(7, 0.9f))
        setScaleEnable(array.getBoolean(8, false))

        setDelayWhenAlphaRecover(array.getInt(0, 250).toLong())

        setScaleWithAnimation(array.getBoolean(3, true))
        setPressScaleDuration(array.getInt(1, 40).toLong())
        setReleaseScaleDuration(array.getInt(2, 200).toLong())
        // The array must not be read after this.
        array.recycle()
    }

    override fun setAlphaEnable(enable: Boolean) {
        viewHelper?.setAlphaEnable(enable)
    }

    override fun setChangeWhenDisable(enable: Boolean) {
        viewHelper?.setChangeWhenDisable(enable)
    }

    override fun setDelayWhenAlphaRecover(delayMS: Long) {
        viewHelper?.setDelayWhenAlphaRecover(delayMS)
    }

    override fun setDisableAlpha(alpha: Float) {
        viewHelper?.setDisableAlpha(alpha)
    }

    override fun setPressScaleDuration(duration: Long) {
        viewHelper?.setPressScaleDuration(duration)
    }

    override fun setPressedAlpha(alpha: Float) {
        viewHelper?.setPressedAlpha(alpha)
    }

    override fun setPressedScale(percent: Float) {
        viewHelper?.setPressedScale(percent)
    }

    override fun setReleaseScaleDuration(duration: Long) {
        viewHelper?.setReleaseScaleDuration(duration)
    }

    override fun setScaleEnable(enable: Boolean) {
        viewHelper?.setScaleEnable(enable)
    }

    override fun setScaleWithAnimation(withAnimation: Boolean) {
        viewHelper?.setScaleWithAnimation(withAnimation)
    }

    override fun setSelectPressedView(list: MutableList<Int>) {
        viewHelper?.setSelectPressedView(list)
    }
}
