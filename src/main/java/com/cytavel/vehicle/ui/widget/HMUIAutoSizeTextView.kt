/*
 * A TextView that starts each text change at the configured maximum auto-size and lets uniform
 * auto-size shrink it again. Once attached, setText reads the min and max auto-size values, turns
 * auto-size off, sets the text at the max size, then re-enables uniform auto-size on the next
 * frame. Before attachment, or with no auto-size range, text is set normally.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

/**
 * 根据TextView大小，自动缩放文字尺寸
 */
@Suppress("DEPRECATION")
class HMUIAutoSizeTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * This is false during construction, so setText calls made by the superclass constructor take
     * the plain path.
     */
    private var isInit: Boolean = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.isInit = true
        // Re-applies text that was set before attachment, so it gets the auto-size pass.
        setText(text)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (isInit) {
            val maxTextSize = TextViewCompat.getAutoSizeMaxTextSize(this)
            val minTextSize = TextViewCompat.getAutoSizeMinTextSize(this)
            // Switching auto-size off lets the fixed maximum size take effect for this text.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextView.AUTO_SIZE_TEXT_TYPE_NONE)
            // Without a positive min and max, for example when auto-size was never configured, the
            // text is set normally.
            if (maxTextSize > 0 && minTextSize > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize.toFloat())
                super.setText(text, type)
                // This runs on a later frame after the text is set, with a step granularity of at
                // least 1 px.
                post {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minTextSize, maxTextSize,
                            Math.max(1.0, TextViewCompat.getAutoSizeStepGranularity(this).toDouble()).toInt(),
                            TypedValue.COMPLEX_UNIT_PX)
                }
                return
            }
        }
        super.setText(text, type)
    }
}
