/*
 * A FrameLayout that hosts a ViewComponent and passes window attach, detach and visibility changes
 * on to it. hasVisible is the last visibility reported, shared by two visibility callbacks, so the
 * component hears only real changes. On detach or on becoming hidden, checkRelease frees the
 * container if its activity is no longer alive or it has no parent. release removes the children,
 * then calls the component's onRelease, at most once. setComponent must run before these events
 * for the component to receive them.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.magiccube.utils.DeviceUtils2
import com.cytavel.magiccube.v2.component.ViewComponent

internal class CustomerViewContainerV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val hbBorderHelper =
        BorderHelper(
            context,
            this
        )

    /**
     * Stays null until setComponent, and every forward uses a safe call, so events before then
     * reach no component.
     */
    private var component: ViewComponent<out View>? = null
    /**
     * Once set, later release calls do nothing, so onRelease runs at most once.
     */
    private var hasReleased = false
    private var hasVisible = false

    /**
     * Lazily created and reused by getLocalVisibleRect, so no new Rect is allocated per visibility
     * change.
     */
    private val rect by lazy { Rect() }

    fun setComponent(component: ViewComponent<out View>) {
        this.component = component
    }

    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    fun setDash(isDash: Boolean) {
    }

    private fun checkRelease() {
        // Releases when the activity is gone or the view has no parent. A view removed from its
        // parent is released on detach, but one whose parent is merely detached is not.
        if (!DeviceUtils2.isActivityAlive(context) || parent == null) {
            release()
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        canvas?.let { it ->
            hbBorderHelper.drawBorder(it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        component?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        component?.onDetachedFromWindow()
        // The component's detach callback runs before any onRelease this check may trigger.
        checkRelease()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Reporting only on change means two aggregated true values give a single
        // onVisibleChanged(true).
        if (hasVisible != isVisible) {
            hasVisible = isVisible
            component?.onVisibleChanged(isVisible)
            if (!hasVisible) {
                checkRelease()
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // Becoming visible also needs part of the view on screen, so a VISIBLE view clipped
        // entirely off screen is not reported.
        if (visibility == VISIBLE && getLocalVisibleRect(rect)) {
            if (hasVisible == false) {
                hasVisible = true
                component?.onVisibleChanged(hasVisible)
            }
        } else if (GONE == visibility || View.INVISIBLE == visibility) {
            if (hasVisible) {
                hasVisible = false
                component?.onVisibleChanged(hasVisible)
                checkRelease()
            }
        }
    }

    internal fun release() {
        if (!hasReleased) {
            // Children are removed before the component's onRelease, and the flag is set only
            // after both steps.
            removeAllViews()
            component?.onRelease();
            hasReleased = true
        }
    }

    override fun requestLayout() {
        super.requestLayout()
        // Same rule as in CustomerViewContainer: only a container with a child marks itself dirty
        // on an IParent parent.
        if (getChildAt(0) != null) {
            (parent as? IParent)?.markDirty(this)
        }
    }
}
