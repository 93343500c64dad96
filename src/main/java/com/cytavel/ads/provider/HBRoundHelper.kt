/*
 * Clips a view's drawing to rounded corners and draws an optional border, set up from layout
 * attributes and changed through setters. The owning view calls onSizeChanged with its size,
 * preDraw before its content and drawPath after it. preDraw opens a layer or a plain save and
 * shrinks the canvas by the stroke width. drawPath erases the corners with a PorterDuff mask,
 * restores the canvas and then strokes the border at full size. Per-corner radii live in fields
 * and are copied by the private setRadius into two eight-value arrays, the inner one reduced by
 * the stroke width.
 */
package com.cytavel.ads.provider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.caltalor.hzk.R
import kotlin.math.min

/**
 * 功能描述：绘制圆角和对控件设置边框的帮助类。（ViewGroup 无背景时会默认设置透明背景）
 *
 * @see View
 */
class HBRoundHelper(context: Context, view: View, attrs: AttributeSet? = null) {
    var context: Context
    /**
     * The setters invalidate this view after changing a value, so the new shape is drawn.
     */
    var view: View

    private var mWidth: Int = 0 // View宽度
    private var mHeight: Int = 0 // View高度
    private val mPaint = Paint()
    /**
     * Full view bounds, set in onSizeChanged; they bound the saved layer and the corner mask.
     */
    private val mRectF = RectF()
    /**
     * Bounds inset by half the stroke width, because a stroke is centred on its path: width 100
     * and stroke 4 give 2..98, so the line covers 0..100.
     */
    private val mStrokeRectF = RectF()
    /**
     * Both paths are reset and refilled on each draw instead of being allocated per frame.
     */
    private val mPath = Path()
    private val mTempPath = Path()

    // 四个角的 x/y 半径：左上、右上、右下、左下
    private val mRadii = FloatArray(8)

    private val mStrokeRadii = FloatArray(8) // 外接 View 的边框圆角。 底色圆角大小为：mRadii + mStrokeWidth

    /**
     * From API 23 the mask is the four corner areas, and DST_OUT clears them; earlier the mask is
     * the rounded shape itself, and DST_IN keeps only what lies under it. Either way, content
     * outside the rounded rectangle becomes transparent.
     */
    private val mXfermode: Xfermode = PorterDuffXfermode(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PorterDuff.Mode.DST_OUT else PorterDuff.Mode.DST_IN)

    private var mRadiusTopLeft: Float = 0.toFloat()
    private var mRadiusTopRight: Float = 0.toFloat()
    private var mRadiusBottomLeft: Float = 0.toFloat()
    private var mRadiusBottomRight: Float = 0.toFloat()

    private var mStrokeWidth: Float = 0.toFloat()
    private var mStrokeRadius: Float = 0.toFloat()
    private var mStrokeColor: Int = 0

    /**
     * When true, onSizeChanged overwrites all four radii with half the shorter side less the
     * stroke width.
     */
    var isCircle = false

    private var mInnerPaddingLeft: Float = 0.toFloat()
    private var mInnerPaddingRight: Float = 0.toFloat()

    init {

        this.context = context
        this.view = view

        // Styleable values are read by index, and each read's default chains into the next.
        val params = context.obtainStyledAttributes(attrs, R.styleable.HBRoundCorner) //获取属性

        @Suppress("DEPRECATION")
        val bg = params.getDrawable(0)
        if (bg != null) {
            view.background = bg
        }

        var radius = params.getDimension(10, 0f)
        val radiusLeft = params.getDimension(9, radius)
        val radiusRight = params.getDimension(11, radius)
        val radiusTop = params.getDimension(13, 0f)
        val radiusBottom = params.getDimension(2, 0f)
        // From here radius holds the top value, so the general radius reaches the corners only
        // through radiusLeft and radiusRight.
        radius = radiusTop
        // A corner takes its own value first, else the top or bottom value if above 0, else the
        // left or right value. Example: radius 8 and nothing else set gives radiusTop 0, so
        // top-left falls back to radiusLeft, which is 8.
        mRadiusTopLeft = params.getDimension(12, if (radius > 0) radius else radiusLeft)
        mRadiusTopRight = params.getDimension(14, if (radius > 0) radius else radiusRight)
        mRadiusBottomLeft = params.getDimension(1, if (radiusBottom > 0) radiusBottom else radiusLeft)
        mRadiusBottomRight = params.getDimension(3, if (radiusBottom > 0) radiusBottom else radiusRight)
        // The stroke width is still 0 here, so the inner radii are computed again once it is
        // known.
        setRadius(mRadiusTopLeft, mRadiusTopRight, mRadiusBottomLeft, mRadiusBottomRight)

        mStrokeWidth = params.getDimension(6, 0f)
        mStrokeRadius = params.getDimension(5, 0f)
        mStrokeColor = params.getColor(4, 0)
        // Returns early when the width is 0; otherwise it recomputes the arrays and stroke bounds,
        // with a size of 0 until onSizeChanged runs.
        setStrokeWidthColor(mStrokeWidth, mStrokeRadius, mStrokeColor)

        mInnerPaddingLeft = params.getDimension(7, 0f)
        mInnerPaddingRight = params.getDimension(8, 0f)

        params.recycle()

        //如果 是 view group  且无背景色，则默认设置透明背景
        if (view is ViewGroup && view.background == null) {
            view.setBackgroundColor(Color.TRANSPARENT)
        }
        //初始化圆角设置
        if (!isCircle) {
            setRadius()
        }
    }

    private fun setRadius() {
        // Inner radii are the corner radius minus the stroke width, because preDraw shrinks the
        // content by that much; x and y radius of each corner are equal. Example: corner 12 and
        // stroke 4 give 8.
        mRadii[1] = this.mRadiusTopLeft - mStrokeWidth
        mRadii[0] = mRadii[1]
        mRadii[3] = this.mRadiusTopRight - mStrokeWidth
        mRadii[2] = mRadii[3]
        mRadii[5] = this.mRadiusBottomRight - mStrokeWidth
        mRadii[4] = mRadii[5]
        mRadii[7] = this.mRadiusBottomLeft - mStrokeWidth
        mRadii[6] = mRadii[7]

        mStrokeRadii[1] = this.mRadiusTopLeft
        mStrokeRadii[0] = mStrokeRadii[1]
        mStrokeRadii[3] = this.mRadiusTopRight
        mStrokeRadii[2] = mStrokeRadii[3]
        mStrokeRadii[5] = this.mRadiusBottomRight
        mStrokeRadii[4] = mStrokeRadii[5]
        mStrokeRadii[7] = this.mRadiusBottomLeft
        mStrokeRadii[6] = mStrokeRadii[7]
    }

    /**
     * Must follow preDraw on the same canvas. Both test the same radii and stroke width, so each
     * save or saveLayer there is matched by one restore here, as long as those values stay
     * unchanged between the two calls.
     */
    fun drawPath(canvas: Canvas) {
        if (this.mRadiusTopLeft > 0 ||
                this.mRadiusTopRight > 0 ||
                this.mRadiusBottomLeft > 0 ||
                this.mRadiusBottomRight > 0) {
            // Reset clears the stroke style and color left by the border drawn in the previous
            // call.
            mPaint.reset()
            mPath.reset()

            mPaint.isAntiAlias = true
            mPaint.style = Paint.Style.FILL
            mPaint.xfermode = mXfermode

            mPath.addRoundRect(mRectF, mRadii, Path.Direction.CCW)
            // API 23 及以上：用整个矩形减去圆角路径，得到要擦除的四角区域
            val drawPath: Path
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTempPath.reset()
                this.mTempPath.addRect(mRectF, Path.Direction.CCW)
                // Rectangle minus rounded rectangle leaves only the four corner areas to erase.
                this.mTempPath.op(mPath, Path.Op.DIFFERENCE)
                drawPath = this.mTempPath
            } else {
                drawPath = mPath
            }

            canvas.drawPath(drawPath, mPaint)
            // Cleared so the border below paints normally instead of erasing; that branch does not
            // reset the paint.
            mPaint.xfermode = null
            // Pops the layer from preDraw, compositing the masked content onto the view.
            canvas.restore()
        } else if (mStrokeWidth > 0) {
            // Matches the plain save in preDraw, undoing its scale.
            canvas.restore()
        }

        //画边线
        if (mStrokeWidth > 0) {
            // This runs after the restore, so the border is outside any masked layer and not
            // shrunk by the scale from preDraw.
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = mStrokeWidth
            mPaint.color = mStrokeColor
            mPath.reset()
            mPath.addRoundRect(this.mStrokeRectF, this.mStrokeRadii, Path.Direction.CCW)
            canvas.drawPath(mPath, mPaint)
        }
    }

    fun getInnerPaddingLeft(): Float {
        return mInnerPaddingLeft
    }

    fun getInnerPaddingRight(): Float {
        return mInnerPaddingRight
    }

    /**
     * Must run before preDraw, because the scale there divides by the stored width and height.
     */
    fun onSizeChanged(w: Int, h: Int) {
        mWidth = w
        mHeight = h

        if (isCircle) {
            // Example: 100x60 with stroke 2 gives 30 - 2 = 28 for every corner, and setRadius then
            // makes the inner radii 26.
            val bgSize = (min(h, w) * 1.0f / 2 - mStrokeWidth)
            mRadiusTopLeft = bgSize
            mRadiusTopRight = bgSize
            mRadiusBottomRight = bgSize
            mRadiusBottomLeft = bgSize

            setRadius()
        }

        mRectF.set(0f, 0f, w.toFloat(), h.toFloat())
        mStrokeRectF.set(mStrokeWidth.div(2), mStrokeWidth.div(2), w - mStrokeWidth.div(2), h - mStrokeWidth.div(2))
    }

    /**
     * 绘制子View之前调用的方法。
     */
    fun preDraw(canvas: Canvas) {
        // Same test as in drawPath. A layer is needed only when corners are masked, and a plain
        // save only when the scale must be undone.
        if (this.mRadiusTopLeft > 0 ||
                this.mRadiusTopRight > 0 ||
                this.mRadiusBottomLeft > 0 ||
                this.mRadiusBottomRight > 0) {
            canvas.saveLayer(mRectF, null)
        } else if (mStrokeWidth > 0) {
            canvas.save()
        }

        if (mStrokeWidth > 0) {
            // Scales about the centre so the content is inset by the stroke width on each side.
            // Width 200 and stroke 4 give 192 / 200 = 0.96, which moves the left edge to 100 - 100
            // * 0.96 = 4.
            canvas.scale(
                    (mWidth.toFloat() - mStrokeWidth * 2) / mWidth,
                    (mHeight.toFloat() - mStrokeWidth * 2) / mHeight,
                    mWidth.toFloat() / 2,
                    mHeight.toFloat() / 2
            )
        }
    }

    /** 以下是各种不同的圆角控制  */
    fun setRadius(radiusDp: Float) {
        // Zero is ignored here, so corners can be squared only through the other setters.
        if (radiusDp == 0f) {
            return
        }
        mRadiusTopLeft = radiusDp
        mRadiusTopRight = radiusDp
        mRadiusBottomLeft = radiusDp
        mRadiusBottomRight = radiusDp

        setRadius()
        view.invalidate()
    }

    fun setRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float) {
        mRadiusTopLeft = radiusTopLeftDp
        mRadiusTopRight = radiusTopRightDp
        mRadiusBottomLeft = radiusBottomLeftDp
        mRadiusBottomRight = radiusBottomRightDp

        setRadius()
        view.invalidate()
    }

    fun setRadiusTopLeft(radiusDp: Float) {
        mRadiusTopLeft = radiusDp

        setRadius()
        view.invalidate()
    }

    fun setRadiusTopRight(radiusDp: Float) {
        mRadiusTopRight = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusBottomLeft(radiusDp: Float) {
        mRadiusBottomLeft = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusBottomRight(radiusDp: Float) {
        mRadiusBottomRight = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusTop(radiusDp: Float) {
        mRadiusTopLeft = radiusDp
        mRadiusTopRight = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusBottom(radiusDp: Float) {
        mRadiusBottomLeft = radiusDp
        mRadiusBottomRight = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusLeft(radiusDp: Float) {
        mRadiusTopLeft = radiusDp
        mRadiusBottomLeft = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusRight(radiusDp: Float) {
        mRadiusTopRight = radiusDp
        mRadiusBottomRight = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setStrokeWidthColor(strokeWidth: Float, strokeRadius: Float, strokeColor: Int) {
        // A width of 0 returns with nothing changed, so this method cannot remove a border.
        if (strokeWidth == 0f) {
            return
        }
        mStrokeWidth = strokeWidth
        mStrokeColor = strokeColor
        mStrokeRadius = strokeRadius

        // Inner radii depend on the stroke width, and the stroke bounds and circle radii on both
        // width and size, so both are recomputed with the stored size.
        setRadius()
        onSizeChanged(mWidth, mHeight)
        view.invalidate()
    }
}
