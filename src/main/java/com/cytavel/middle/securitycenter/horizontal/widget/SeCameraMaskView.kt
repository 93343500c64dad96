/*
 * Draws a translucent mask with a rounded-rectangle hole over a camera preview, then a stroked
 * border around the hole, optional thicker corner marks and an optional bitmap icon. Attributes
 * read at construction set the colors, stroke and corner sizes, margins and frame type. Callers
 * then supply the mask area through setTotalWidth/setTotalHeight and the hole size through
 * setCameraSize, all capped to the screen size. onMeasure may enlarge the mask area to an exact
 * measured size, and onDraw clamps the hole, places it, punches it out in an offscreen layer and
 * strokes the border.
 */
package com.cytavel.middle.securitycenter.horizontal.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.cytavel.publicbundle.utils.DensityUtils
import com.caltalor.hzk.R

/**
 * The context must be an Activity, because the lazy screen-size fields cast it on first use and
 * the cast fails otherwise.
 */
class SeCameraMaskView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attr, defStyleAttr) {

    /**
     * 框宽
     */
    private var frameWidth = 0

    /**
     * 框颜色
     */
    private var frameColor = 0

    /**
     * 框圆角
     */
    private var frameCorner = 0

    /**
     * 框边加粗四个角的宽度
     * --------------------
     * |   |           |  |
     * |   w           w  |
     * |--l--           --|
     * |                  |
     * |                  |
     * |                  |
     * |                  |
     * |--l--           --|
     * |   w           w  |
     * |   |           |  |
     * ------------------------
     */
    private var boldFrameCornerWidth = 0

    /**
     * Length in pixels of each arm of a bold corner mark, measured along the frame edge from the
     * corner point.
     */
    private var boldFrameCornerLength = 0

    /**
     * 遮罩颜色
     */
    private var maskColor = 0

    /**
     * 相机框区域的颜色
     */
    private var cameraFrameColor = 0

    /**
     * Shared by the mask fill and the hole; onDraw sets its xfermode only for the hole and then
     * sets it back to null.
     */
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 用于清除相机预览区域，显示相机
     */
    private var xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    /**
     * Reused on every draw; after onDraw it holds the hole rectangle, which is used both to clear
     * the hole and to stroke the border.
     */
    private val rectF = RectF()

    /**
     * Hole size in pixels; onDraw reduces it to the mask area, and a zero value in either
     * dimension suppresses all drawing.
     */
    var cameraWidth: Int = 0
        private set
    var cameraHeight: Int = 0
        private set
    /**
     * Mask area in pixels, which is independent of the view's own width and height.
     */
    var totalWidth: Int = 0
        private set
    var totalHeight: Int = 0
        private set

    /**
     * Evaluated on first access, which is the first setter call or the first onMeasure.
     */
    private val screenWidth by lazy { DensityUtils.getScreenWidth(context as Activity) }
    private val screenHeight by lazy { DensityUtils.getScreenHeight(context as Activity) }

    /**
     * 实际frame的内容高度，viewHeight或者totalHeight，取决于frameType
     */
    private var contentHeight = 0

    /**
     * A value above zero pins that edge of the hole; zero or less centres the hole on that axis.
     */
    private var frameLeftMargin = 0
    private var frameTopMargin = 0

    private var showBoldFrameCornerWidth = false

    /**
     * 图标
     */
    private var iconLeft = 0
    private var iconTop = 0
    private var iconBitmap: Bitmap? = null

    /**
     * FRAME_TYPE_VIDEO centres the hole vertically in the measured view height, and any other
     * value centres it in totalHeight.
     */
    private var frameType = 0

    private var showFrame = true

    init {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.SeCameraMaskView)
        frameWidth = typedArray.getDimensionPixelOffset(R.styleable.SeCameraMaskView_frame_width,
            DEFAULT_FRAME_WIDTH)
        frameColor = typedArray.getColor(R.styleable.SeCameraMaskView_frame_color, Color.WHITE)
        frameCorner =
            typedArray.getDimensionPixelOffset(R.styleable.SeCameraMaskView_frame_corner,
                DEFAULT_FRAME_CORNER)
        maskColor = typedArray.getColor(R.styleable.SeCameraMaskView_mask_color, Color.parseColor("#b3000000"))
        cameraFrameColor = typedArray.getColor(R.styleable.SeCameraMaskView_camera_frame_color, Color.parseColor("#00000000"));
        boldFrameCornerWidth =
            typedArray.getDimensionPixelOffset(R.styleable.SeCameraMaskView_bold_frame_corner_width,
                DEFAULT_FRAME_CORNER)
        boldFrameCornerLength =
            typedArray.getDimensionPixelOffset(R.styleable.SeCameraMaskView_bold_frame_corner_length,
                DEFAULT_FRAME_BOLD_LENGTH)
        showBoldFrameCornerWidth =
            typedArray.getBoolean(R.styleable.SeCameraMaskView_show_bold_corner_width, false)

        frameLeftMargin = typedArray.getDimensionPixelOffset(R.styleable.SeCameraMaskView_frame_left_margin, 0)
        frameTopMargin = typedArray.getDimensionPixelOffset(R.styleable.SeCameraMaskView_frame_top_margin, 0)

        frameType = typedArray.getInteger(R.styleable.SeCameraMaskView_frame_type, FRAME_TYPE_PHOTO)

        typedArray.recycle()

        framePaint.color = frameColor
        framePaint.strokeWidth = frameWidth.toFloat()
        framePaint.style = Paint.Style.STROKE

        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = Color.WHITE
        textPaint.textSize = DensityUtils.dp2px(context, 15F).toFloat()

        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     *  边框加粗的四个角，boldFrameCornerWidth不小于frameWidth时才绘制
     *  --------------------
     *  |   |           |  |
     *  |   w           w  |
     *  |--l--           --|
     *  |                  |
     *  |                  |
     *  |                  |
     *  |                  |
     *  |--l--           --|
     *  |   w           w  |
     *  |   |           |  |
     *  ------------------------
     */
    private fun drawBoldCorner(left: Float, top: Float, right: Float, bottom: Float, canvas: Canvas) {
        if (boldFrameCornerWidth >= frameWidth) {
            // The mark stroke is the excess of the bold width over the border width; when the two
            // are equal the width is 0, which Android draws as a one-pixel hairline. This
            // overwrites framePaint's width, so onDraw must reset it before stroking the border on
            // the next pass.
            framePaint.strokeWidth = (boldFrameCornerWidth - frameWidth).toFloat()
            val path = Path()
            path.moveTo(left, top + boldFrameCornerLength)  // 左上角 Ⅰ
            path.lineTo(left, top)
            path.lineTo(left + boldFrameCornerLength, top)
            canvas.drawPath(path, framePaint)

            path.reset()
            path.moveTo(right - boldFrameCornerLength, top)  // 右上角 Ⅱ
            path.lineTo(right, top)
            path.lineTo(right, top + boldFrameCornerLength)
            canvas.drawPath(path, framePaint)

            path.reset()
            path.moveTo(left, bottom - boldFrameCornerLength)  // 左下角 Ⅲ
            path.lineTo(left, bottom)
            path.lineTo(left + boldFrameCornerLength, bottom)
            canvas.drawPath(path, framePaint)

            path.reset()
            path.moveTo(right - boldFrameCornerLength, bottom)  // 右下角 Ⅳ
            path.lineTo(right, bottom)
            path.lineTo(right, bottom - boldFrameCornerLength)
            canvas.drawPath(path, framePaint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // No camera size yet, so nothing is drawn, not even the hint icon.
        if (cameraWidth == 0 || cameraHeight == 0) return
        cameraWidth = Math.min(cameraWidth, totalWidth)
        cameraHeight = Math.min(cameraHeight, totalHeight)
        // When the hole covers the whole mask area there is nothing to mask, and the method
        // returns before the icon is drawn.
        if (cameraWidth == totalWidth && cameraHeight == totalHeight) return

        contentHeight = if (frameType == FRAME_TYPE_VIDEO) measuredHeight else totalHeight

        if (showFrame) {
            val left: Float
            val top: Float
            val right: Float
            val bottom: Float

            // Centering example: totalWidth 1080 and cameraWidth 800 give an offset of 140, so the
            // hole spans from 140 to 940.
            val rectLeftOffset = (totalWidth - cameraWidth) / 2
            val rectTopOffset = (contentHeight - cameraHeight) / 2

            // With a margin, only that near edge moves; the hole keeps its size and can reach past
            // the mask area if the margin is large.
            if (frameLeftMargin > 0) {
                left = frameLeftMargin.toFloat()
                right = left + cameraWidth
            } else {
                left = rectLeftOffset.toFloat()
                right = (totalWidth - rectLeftOffset).toFloat()
            }

            if (frameTopMargin > 0) {
                top = frameTopMargin.toFloat()
                bottom = top + cameraHeight
            } else {
                top = rectTopOffset.toFloat()
                bottom = (contentHeight - rectTopOffset).toFloat()
            }

            // 挖孔，显示部分相机
            val layerId = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null,
                Canvas.ALL_SAVE_FLAG)

            // The mask covers totalWidth by totalHeight inside a layer the size of the view, so
            // any part of the view beyond the mask area stays uncovered.
            paint.color = maskColor
            canvas.drawRect(0f, 0f, totalWidth.toFloat(), totalHeight.toFloat(), paint)

            // CLEAR makes the layer transparent wherever the round rect is drawn, whatever the
            // paint color, so the live preview below shows through the hole.
            paint.xfermode = xfermode
            paint.color = cameraFrameColor
            rectF.left = left
            rectF.top = top
            rectF.right = right
            rectF.bottom = bottom
            canvas.drawRoundRect(rectF, frameCorner.toFloat(), frameCorner.toFloat(), paint)

            paint.xfermode = null
            // Restoring composites the masked layer onto the canvas; the border is drawn after
            // this so that CLEAR cannot erase it.
            canvas.restoreToCount(layerId)

            // 画框
            framePaint.strokeWidth = frameWidth.toFloat()
            canvas.drawRoundRect(rectF, frameCorner.toFloat(), frameCorner.toFloat(), framePaint)

            // 四个角单独加粗
            if (showBoldFrameCornerWidth) {
                // The rectangle is inset by frameWidth so the marks lie inside the border stroke.
                // For example, with border width 2 and bold width 6, a 4-pixel stroke runs along a
                // path 2 pixels inside the border's centre line.
                drawBoldCorner(
                    (frameWidth + left),
                    (top + frameWidth),
                    right - frameWidth,
                    (bottom - frameWidth),
                    canvas
                )
            }
        }

        // The icon is drawn last, above the mask, at the given view coordinates and without
        // scaling.
        iconBitmap?.let {
            canvas.drawBitmap(it, iconLeft.toFloat(), iconTop.toFloat(), null)
        }
    }

    /**
     * A mask dimension grows only when it currently equals the screen size and the parent imposes
     * an exact size at least that large; for example, a totalWidth of 1080 on a 1080-wide screen
     * with an exact measured width of 1120 becomes 1120.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        val widthMode = MeasureSpec.getMode(widthSpec)
        val heightMode = MeasureSpec.getMode(heightSpec)
        if (widthMode == MeasureSpec.EXACTLY && totalWidth == screenWidth && measuredWidth >= screenWidth) {
            totalWidth = Math.max(totalWidth, measuredWidth)
        }
        if (heightMode == MeasureSpec.EXACTLY && totalHeight == screenHeight && measuredHeight >= screenHeight) {
            totalHeight = Math.max(totalHeight, measuredHeight)
        }
    }

    /**
     * Values are capped to the screen size, and no redraw is requested, so the change appears on
     * the next draw.
     */
    fun setCameraSize(width: Int, height: Int) {
        cameraWidth = width.coerceAtMost(screenWidth)
        cameraHeight = height.coerceAtMost(screenHeight)
    }

    /**
     * The bitmap is stored as a reference and not redrawn until the next invalidate.
     */
    fun setHintIcon(left: Int, top: Int, bitmap: Bitmap) {
        iconLeft = left
        iconTop = top
        iconBitmap = bitmap
    }

    /**
     * Capped to the screen size, so onMeasure can later enlarge the value only when it equals the
     * screen size.
     */
    fun setTotalWidth(width: Int) { totalWidth = width.coerceAtMost(screenWidth) }
    fun setTotalHeight(height: Int) { totalHeight = height.coerceAtMost(screenHeight) }

    /**
     * This is the only setter that requests a redraw.
     */
    fun showFrame(show: Boolean) {
        showFrame = show
        invalidate()
    }

    companion object {
        /**
         * Fallback values are raw pixel counts, used as they are when the attributes are not set.
         */
        const val DEFAULT_FRAME_WIDTH = 2
        const val DEFAULT_FRAME_CORNER = 6
        const val DEFAULT_FRAME_BOLD_LENGTH = 50

        const val FRAME_TYPE_PHOTO = 0
        const val FRAME_TYPE_VIDEO = 1
    }
}
