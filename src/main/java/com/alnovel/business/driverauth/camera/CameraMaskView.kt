/*
 * Paints a dimmed mask over the view with a rounded transparent window sized to the camera, a
 * border around the window, optional corner brackets and an optional hint bitmap. Styled
 * attributes read once in init fix the colours, widths, radius, margins and frame type. Callers
 * set the total and camera sizes through setters that clamp to the screen. onDraw then clamps the
 * camera size to the total size and skips the frame when the window is empty or would fill the
 * view. The window is cut out with a CLEAR xfermode inside a saved layer, and the border is drawn
 * on top afterwards.
 */
package com.alnovel.business.driverauth.camera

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
 * 遮罩类view
 */
internal class CameraMaskView constructor(
        context: Context,
        attr: AttributeSet?,
        defStyleAttr: Int
) : View(context, attr, defStyleAttr) {

    @JvmOverloads
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    @JvmOverloads
    constructor(context: Context) : this(context, null)

    /**
     * Public to read, but set only through the clamping setters. onMeasure may raise totalWidth
     * and totalHeight past the screen size.
     */
    var totalWidth: Int = 0
        private set

    var totalHeight: Int = 0
        private set

    var cameraWidth: Int = 0
        private set

    var cameraHeight: Int = 0
        private set

    private var hintLeft: Int = 0

    private var hintTop: Int = 0

    /**
     * Drawn at the end of onDraw when set, even while the frame is hidden.
     */
    private var hintIcon: Bitmap? = null

    /**
     * 外部遮罩画笔
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Makes every pixel the shape covers transparent in the current layer, whatever the paint
     * colour.
     */
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

    /**
     * Reused on every draw to hold the window bounds, which also serve the border and the
     * brackets.
     */
    private val frameRect = RectF()

    /**
     * 屏幕宽度
     */
    private val screenWidth: Int by lazy {
        DensityUtils.getScreenWidth(context as Activity)
    }

    /**
     * 屏幕高度
     */
    private val screenHeight: Int by lazy {
        DensityUtils.getScreenHeight(context as Activity)
    }

    /**
     * 圆角
     */
    private var cornerRadius: Int = 0

    /**
     * 边线宽度
     */
    private var borderWidth: Int = 0

    private var borderColor: Int = 0

    /**
     * 外部遮罩效果
     */
    private var maskColor: Int = 0

    private var innerColor: Int = 0

    /**
     * 拐角线宽度
     */
    private var cornerStrokeWidth: Int = 0

    /**
     * 拐角线长度
     */
    private var boldLength: Int = 0

    /**
     * 显示拐角线条
     */
    private var showCorners: Boolean = false

    private var marginLeft: Int = 0

    private var marginTop: Int = 0

    private var frameType: Int = 0

    /**
     * Height used to centre the window vertically. It depends on frameType.
     */
    private var layoutHeight: Int = 0


    /**
     * Hides or shows only the mask, window and border. The hint icon is still drawn.
     */
    fun showFrame(showFrame: Boolean) {
        frameVisible = showFrame
        invalidate()
    }

    private var frameVisible: Boolean = true

    /**
     * 画四个角
     */
    private fun drawCornerBrackets(left: Float, top: Float, right: Float, bottom: Float, canvas: Canvas) {
        // Brackets appear only when cornerStrokeWidth is at least borderWidth. Their stroke is the
        // difference: the defaults 6 and 2 give 4 px, and equal values give a hairline.
        if (cornerStrokeWidth < borderWidth) {
            return
        }
        //画四个拐角
        borderPaint.strokeWidth = (cornerStrokeWidth - borderWidth).toFloat()

        // One path is reused for all four corners. Each corner is two segments of boldLength
        // meeting at that corner, and the path is reset between corners.
        val path = Path()
        //左上角
        path.moveTo(left, top + boldLength)
        path.lineTo(left, top)
        path.lineTo(left + boldLength, top)
        canvas.drawPath(path, borderPaint)
        path.reset()
        //右上角
        path.moveTo(right - boldLength, top)
        path.lineTo(right, top)
        path.lineTo(right, top + boldLength)
        canvas.drawPath(path, borderPaint)
        path.reset()
        //左下角
        path.moveTo(left, bottom - boldLength)
        path.lineTo(left, bottom)
        path.lineTo(left + boldLength, bottom)
        canvas.drawPath(path, borderPaint)
        path.reset()
        //右下角
        path.moveTo(right - boldLength, bottom)
        path.lineTo(right, bottom)
        path.lineTo(right, bottom - boldLength)
        canvas.drawPath(path, borderPaint)
    }

    private fun initAttributes(context: Context, attr: AttributeSet?) {

        // The numeric indices address entries of this styleable array by position, so they must
        // match its declared attribute order.
        val array = context.obtainStyledAttributes(attr, R.styleable.CameraMaskView)
        // 边线
        borderWidth = array.getDimensionPixelOffset(8, DEFAULT_FRAME_WIDTH)
        borderColor = array.getColor(3, Color.WHITE)
        cornerRadius = array.getDimensionPixelOffset(4, DEFAULT_FRAME_CORNER)
        // 遮罩
        maskColor = array.getColor(9, Color.parseColor("#b3000000"))
        innerColor = array.getColor(2, Color.parseColor("#00000000"))
        // 拐角
        cornerStrokeWidth = array.getDimensionPixelOffset(1, DEFAULT_FRAME_CORNER)
        boldLength = array.getDimensionPixelOffset(0, DEFAULT_FRAME_BOLD_LENGTH)
        showCorners = array.getBoolean(10, false)
        marginLeft = array.getDimensionPixelOffset(5, 0)
        marginTop = array.getDimensionPixelOffset(6, 0)

        // Defaults to the photo layout, which centres on totalHeight.
        frameType = array.getInteger(7, FRAME_TYPE_PHOTO)
        array.recycle()

        borderPaint.color = borderColor
        // Sets a stroke style so drawRoundRect outlines the window instead of filling it.
        borderPaint.strokeWidth = borderWidth.toFloat()
        borderPaint.style = Paint.Style.STROKE

        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = Color.WHITE
        textPaint.textSize = DensityUtils.sp2px(context, 15.0f).toFloat()

        // Renders this view in a software layer, where the saveLayer and CLEAR steps in onDraw
        // run.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cameraHeight == 0 || cameraWidth == 0) {
            return
        }

        // 相机尺寸优化
        cameraWidth = if (cameraWidth < totalWidth) {
            cameraWidth
        } else {
            totalWidth
        }
        cameraHeight = if (cameraHeight < totalHeight) {
            cameraHeight
        } else {
            totalHeight
        }

        // 相机区域铺满控件时不绘制
        if (cameraWidth == totalWidth && cameraHeight == totalHeight) {
            return
        }

        // Video centres on the measured height. Photo centres on the height given through
        // setTotalHeight.
        if (frameType == FRAME_TYPE_VIDEO) { // 录制视频特殊处理一下高度
            layoutHeight = measuredHeight
        }else {
            layoutHeight = totalHeight
        }

        if (frameVisible) {

            //  中间透明区域宽度
            val left = ((totalWidth - cameraWidth) / 2).toFloat()
            val top = ((layoutHeight - cameraHeight) / 2).toFloat()
            val right = (totalWidth - left)
            val bottom = layoutHeight - top

            // Draws into an offscreen layer so the CLEAR cut removes only the mask, not the
            // content beneath this view.
            val sc = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)

            // 绘制遮罩层
            maskPaint.color = maskColor
            // The mask spans totalWidth by totalHeight, not layoutHeight.
            canvas.drawRect(0f, 0f, totalWidth.toFloat(), totalHeight.toFloat(), maskPaint)
            // 绘制透明矩形
            maskPaint.xfermode = clearMode
            maskPaint.color = innerColor // 内部透明

            // A positive margin overrides centring on its axis while the window keeps the camera
            // size. For example, marginLeft 40 with cameraWidth 900 spans 40 to 940.
            frameRect.left = if (marginLeft > 0) marginLeft.toFloat() else left
            frameRect.top = if (marginTop > 0) marginTop.toFloat() else top
            frameRect.right = if (marginLeft > 0) marginLeft + cameraWidth.toFloat() else right
            frameRect.bottom = if (marginTop > 0) marginTop + cameraHeight.toFloat() else bottom

            canvas.drawRoundRect(frameRect, cornerRadius.toFloat(), cornerRadius.toFloat(), maskPaint)
            // The xfermode must be removed so the next frame's mask fills normally. restoreToCount
            // then composites the layer onto the canvas.
            maskPaint.xfermode = null
            canvas.restoreToCount(sc)

            // 绘制边框线条
            borderPaint.strokeWidth = borderWidth.toFloat()
            canvas.drawRoundRect(frameRect, cornerRadius.toFloat(), cornerRadius.toFloat(), borderPaint)

            if (showCorners) {
                // Insets the brackets by borderWidth so they sit just inside the border.
                drawCornerBrackets(frameRect.left + borderWidth, frameRect.top + borderWidth,
                        frameRect.right - borderWidth, frameRect.bottom - borderWidth, canvas)
            }

        }

        if (hintIcon != null) {
            canvas.drawBitmap(hintIcon!!, hintLeft.toFloat(), hintTop.toFloat(), null)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // These values hold the measure modes, not sizes.
        val measuredWidth = MeasureSpec.getMode(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getMode(heightMeasureSpec)

        // Applies only in EXACTLY mode, when the total is already clamped to the screen and the
        // measured size reaches the screen size. For example, a total of 1080 with a measured
        // width of 1100 becomes 1100.
        if (measuredWidth == MeasureSpec.EXACTLY && totalWidth == screenWidth && getMeasuredWidth() >= screenWidth) {
            totalWidth = Math.max(totalWidth, getMeasuredWidth())
        }
        if (measuredHeight == MeasureSpec.EXACTLY && totalHeight == screenHeight && getMeasuredHeight() >= screenHeight) {
            totalHeight = Math.max(totalHeight, getMeasuredHeight())
        }
    }

    /**
     * Only clamps to the screen here. Clamping to the total size happens in onDraw.
     */
    fun setCameraSize(cameraWidth: Int, cameraHeight: Int) {
        this@CameraMaskView.cameraWidth = if (cameraWidth >= screenWidth) screenWidth else cameraWidth
        this@CameraMaskView.cameraHeight = if (cameraHeight >= screenHeight) screenHeight else cameraHeight
    }

    /**
     * The bitmap is drawn unscaled with its top-left at (left, top). No invalidate is requested,
     * so it appears on the next draw.
     */
    fun setHintIcon(left: Int, top: Int, hintIcon: Bitmap) {
        this.hintLeft = left
        this.hintTop = top
        this.hintIcon = hintIcon
    }

    /**
     * 设置控件高度
     */
    fun setTotalHeight(totalHeight: Int) {
        this.totalHeight = if (totalHeight >= screenHeight) screenHeight else totalHeight
    }

    fun setTotalWidth(totalWidth: Int) {
        this.totalWidth = if (totalWidth >= screenWidth) screenWidth else totalWidth
    }

    /**
     * Runs after the paint and rect initializers declared above, because Kotlin runs initializers
     * in declaration order.
     */
    init {
        initAttributes(context, attr)
    }

    /**
     * The default sizes here are pixel counts.
     */
    companion object {

        /**
         * 框线宽度
         */
        const val DEFAULT_FRAME_WIDTH = 2

        /**
         * 四个拐角线条很粗
         */
        const val DEFAULT_FRAME_CORNER = 6

        /**
         * 选框拐角线条
         */
        const val DEFAULT_FRAME_BOLD_LENGTH = 50

        /**
         * 拍照类型
         */
        const val FRAME_TYPE_PHOTO = 0

        /**
         * 录像类型
         */
        const val FRAME_TYPE_VIDEO = 1
    }
}
