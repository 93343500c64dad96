/*
 * Image view that sizes itself from a ratio and can clip itself to rounded corners. onMeasure
 * chooses between sizing from the incoming measure specs and sizing as a fraction of the screen
 * width. draw clips to a rounded rectangle that onSizeChanged keeps matched to the view's bounds.
 * super.onMeasure is never called, so the image's own size does not affect layout.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import com.cytavel.publicbundle.utils.ScreenUtils
import com.caltalor.hzk.R

class SafeRatioImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, style: Int = 0) : SafeCacheImageView(context, attributeSet, style) {

    private var widthHeightRatio = 0F // 宽高比例

    private var widthRatioBaseScreen = 0F
    private var radiusRadius = 0
    private var radiusPath: Path? = null
    private var radiusPaint: Paint? = null
    private var radiusRectF: RectF? = null

    init {
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.SafeRatioView)
        widthHeightRatio = ta.getFloat(R.styleable.SafeRatioView_widthHeightRatio, 0F)
        widthRatioBaseScreen = ta.getFloat(R.styleable.SafeRatioView_widthRatioBaseScreen, 0F)
        radiusRadius = ta.getDimensionPixelSize(R.styleable.SafeRatioView_radiusRadius, 0)
        // The rounded-corner objects exist only for a positive radius. With no radius,
        // genRadiusPath returns null and draw skips clipping.
        if (radiusRadius > 0) {
            radiusPath = Path()
            radiusPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode =  PorterDuffXfermode(PorterDuff.Mode.DST_IN)}
            radiusRectF = RectF()
        }
    }

    fun setWidthHeightRatio(widthHeightRatio: Float) {
        this.widthHeightRatio = widthHeightRatio
    }

    /**
     * 生成圆角路径
     */
    private fun genRadiusPath(): Path? {
        // Rebuilt on every draw from radiusRectF, which stays empty until the first onSizeChanged.
        val radiusPath = radiusPath ?: return null
        radiusPath.reset()
        radiusRectF?.let { radiusPath.addRoundRect(it, radiusRadius.toFloat(), radiusRadius.toFloat(), Path.Direction.CW) }
        return radiusPath
    }

    /**
     * 按比例开始measure
     */
    private fun measureOnRatio(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        var finalW = widthMeasureSpec
        var finalH = heightMeasureSpec

        // widthHeightRatio is applied as height over width. An exact width of 400 with ratio 0.5
        // gives height (400 * 0.5 + 0.5).toInt() = 200.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && widthHeightRatio != 0F) {
            val widthDef = (widthSize * widthHeightRatio + 0.5F).toInt()
            finalH = MeasureSpec.makeMeasureSpec(widthDef, MeasureSpec.EXACTLY)
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            if (widthHeightRatio != 0F) {
                val heightDef = (heightSize / widthHeightRatio + 0.5F).toInt()
                finalW = MeasureSpec.makeMeasureSpec(heightDef, MeasureSpec.EXACTLY)
            }
        } else if (widthHeightRatio != 0F) {
            val widthDef = (widthSize * widthHeightRatio + 0.5F).toInt()
            finalH = MeasureSpec.makeMeasureSpec(widthDef, MeasureSpec.EXACTLY)
        }
        setMeasuredDimension(finalW, finalH)
    }

    /**
     * 以屏幕宽的比例开始measure
     */
    private fun measureOnScreenRatio() {
        val widthDef = ScreenUtils.getScreenWidth(context) * widthRatioBaseScreen
        val widthSpec = MeasureSpec.makeMeasureSpec(widthDef.toInt(), MeasureSpec.EXACTLY)
        // Here height is width divided by widthHeightRatio. A screen of 1080 with
        // widthRatioBaseScreen 0.5 gives width 540, and ratio 2 then gives height 270. toInt
        // truncates with no rounding.
        val heightDef = widthDef * 1F / widthHeightRatio
        val heightSpec = MeasureSpec.makeMeasureSpec(heightDef.toInt(), MeasureSpec.EXACTLY)
        setMeasuredDimension(widthSpec, heightSpec)
    }

    override fun draw(canvas: Canvas) {
        val radiusPath = genRadiusPath()
        if (radiusPath == null) {
            super.draw(canvas)
        } else {
            // save and restore keep the clip from affecting anything drawn on the same canvas
            // after this view.
            canvas.save()
            canvas.clipPath(radiusPath)
            super.draw(canvas)
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        radiusRectF?.set(0F, 0F, w.toFloat(), h.toFloat())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The screen path runs only when both ratios are non-zero and the screen width is
        // positive, which also keeps measureOnScreenRatio from dividing by zero.
        if (widthRatioBaseScreen == 0F || widthHeightRatio == 0F || ScreenUtils.getScreenWidth(context) <= 0) {
            measureOnRatio(widthMeasureSpec, heightMeasureSpec)
        } else {
            measureOnScreenRatio()
        }
    }
}
