/*
 * Runs a countdown over a camera area: it draws the remaining seconds as rotated text while a grid
 * bitmap slides across with a fade in and out. The host must first set camera size, total width
 * and direction through the setters; onDraw draws nothing while camera width times height is not
 * positive. startAnimation sets the running flag and starts a fresh timer whose ticks update
 * currentTime and redraw. drawScanView starts the scan animator set whenever it is not running.
 * When the timer finishes, it clears the flag, cancels the set and invokes the stored callback.
 */
package com.cytavel.middle.securitycenter.horizontal.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.CountDownTimer
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.sp2px
import com.cytavel.middle.securitycenter.R
import com.cytavel.publicbundle.util.ImageUtils
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.vehicleplatform.utils.getDp

class CameraMaskAnimation @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var isAnimation = false
    /**
     * The context must be an Activity or construction throws ClassCastException; these sizes clamp
     * every setter below.
     */
    private val screenWidth = DensityUtils.getScreenWidth(context as Activity)
    private val screenHeight = DensityUtils.getScreenHeight(context as Activity)

    // 画布旋转角度
    private var direction = 90f

    // 倒计时秒数，默认5秒
    private var maxRecodeTime = 5
    private var currentTime = 5
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    // 转场效果 移动时间
    private val GRID_TRANSLATE_ANIM_DURATION = 2500

    // 透明度淡入淡出时间
    private val GRID_FADE_ANIM_DURATION = 200
    /**
     * These are dp design sizes that drawCountdownText scales with getSacle.
     */
    private val leftMargin = 26
    private val textWidth = 27
    private val textHeight = 42

    init {
        textPaint.textSize = 120.sp2px.toFloat()
        textPaint.color = resources.getColor(R.color.ys_tc)
    }

    // 视图相关控制
    private var topMargin = 0f
    private var cameraWidth = 0
    private var cameraHeight = 0
    private var scannerEndTop = 0f
    private var totalWidth = 0
    private var totalHeight = 0
    private var gridScannerAnimatorSet: AnimatorSet? = null
    private val gridScannerAnimMatrix = Matrix()
    private var iconBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.security_video_scan_grid_bg)
    private val bitmapPaint = Paint().apply {
        this.isAntiAlias = true
        this.isFilterBitmap = true
        this.alpha = 255
    }

    private var callBack: (() -> Unit)? = null

    /**
     * This timer is built with the default time; startAnimation replaces it so that a
     * setRecordTime value takes effect.
     */
    private var countDownTimer: CountDownTimer = createCountDownTimer()

    /**
     * The duration is fixed when the timer is built, as maxRecodeTime seconds ticking once per
     * second.
     */
    private fun createCountDownTimer(): CountDownTimer = object : CountDownTimer(maxRecodeTime * 1000L, 1000L) {
        override fun onFinish() {

            isAnimation = false

            // Both draw methods return early once the flag is false, so this redraw clears the
            // text and grid.
            this@CameraMaskAnimation.postInvalidate()
            gridScannerAnimatorSet?.run {
                removeAllListeners()
                cancel()
            }
            cancel()
            callBack?.invoke()

        }

        override fun onTick(millisUntilFinished: Long) {
            // The added 1 makes the display run from max down to 1; for example, 4300 ms left
            // shows 5 and 300 ms left shows 1.
            currentTime = (millisUntilFinished / 1000).toInt() + 1
            this@CameraMaskAnimation.postInvalidate()
        }

    }

    private fun drawCountdownText(canvas: Canvas) {
        if (!isAnimation) {
            return
        }
        // 计时器数字部分
        canvas.save()
        canvas.rotate(direction)
        // With direction 90, rotated x runs down the screen and negated y runs right, so the digit
        // sits near the vertical middle, half the camera width plus a scaled offset from the left.
        canvas.drawText("${currentTime}", (totalHeight / 2 - getSacle(getDp(textWidth))).toFloat(), -(getSacle(getDp(leftMargin - textHeight)) + cameraWidth / 2).toFloat(), textPaint)
        canvas.restore()
    }

    private fun drawScanView(canvas: Canvas) {
        if (!isAnimation) {
            return
        }
        // While the set runs, this only repaints with the current matrix and returns, so the
        // animators are not rebuilt every frame.
        if (gridScannerAnimatorSet != null && gridScannerAnimatorSet!!.isRunning) {
            canvas.save()
            // The origin is moved past the camera's right edge plus half the spare width plus 60
            // dp; for example, total 1000 and camera 600 give 800 px plus 60 dp.
            canvas.translate(
                    (cameraWidth + (totalWidth - cameraWidth) / 2 + getDp2px(60)).toFloat(),
                    ((totalHeight - cameraHeight) / 2).toFloat()
            )
            canvas.rotate(direction)
            canvas.drawBitmap(iconBitmap, gridScannerAnimMatrix, bitmapPaint)
            canvas.restore()
            return
        }
        // When scannerEndTop is zero, the sweep defaults to the camera width; with direction 90,
        // the matrix's y shift moves the bitmap leftward on screen.
        if (0f == scannerEndTop) {
            scannerEndTop = cameraWidth.toFloat()
        }

        val animator = ValueAnimator.ofFloat(0f, scannerEndTop).apply {
            duration = GRID_TRANSLATE_ANIM_DURATION.toLong()
            interpolator = DecelerateInterpolator(0.8f)
            addUpdateListener {
                val value = it.animatedValue as Float
                gridScannerAnimMatrix.reset()
                gridScannerAnimMatrix.setTranslate(0f, value)
                // Each animated value invalidates the view, and that drives the frame-by-frame
                // redraw.
                invalidate()
            }
        }

        // Alpha rises to 100 of 255 in 200 ms.
        val animator2 = ValueAnimator.ofInt(0, 100).apply {
            duration = GRID_FADE_ANIM_DURATION.toLong()
            addUpdateListener {
                bitmapPaint.alpha = it.animatedValue as Int
            }
        }

        val animator4 = ValueAnimator.ofInt(100, 0).apply {
            duration = GRID_FADE_ANIM_DURATION.toLong()
            // The fade-out starts at 2300 ms so it ends together with the 2500 ms slide.
            startDelay = (GRID_TRANSLATE_ANIM_DURATION - GRID_FADE_ANIM_DURATION).toLong()
            addUpdateListener {
                bitmapPaint.alpha = it.animatedValue as Int
            }
        }
        if (gridScannerAnimatorSet == null) {
            gridScannerAnimatorSet = AnimatorSet()
        }
        // All three animators start together, and only startDelay places the fade-out.
        gridScannerAnimatorSet?.play(animator)?.with(animator2)?.with(animator4)
        gridScannerAnimatorSet?.start()
    }


    fun setTopMargin(value: Float) {
        this.topMargin = value
    }

    fun setDirection(direction: Float) {
        this.direction = direction
    }

    fun setCameraSize(cameraWidth: Int, cameraHeight: Int) {
        this.cameraWidth = cameraWidth.coerceAtMost(screenWidth)
        this.cameraHeight = cameraHeight.coerceAtMost(screenHeight)
        iconBitmap = ImageUtils.zoomImage(iconBitmap, cameraHeight.toDouble(), iconBitmap.height.toDouble())
    }

    fun setTotalWidth(totalWidth: Int) {
        this.totalWidth = totalWidth.coerceAtMost(screenWidth)
    }

    fun setTotalHeight(totalHeight: Int) {
        this.totalHeight = totalHeight.coerceAtMost(screenHeight)
    }

    fun setRecordTime(value: Int?) {
        // The time is clamped to 3 through 10 with null giving 5; for example, 2 becomes 3 and 12
        // becomes 10. It applies only to the next startAnimation.
        val safeTime = when {
            value == null -> 5
            value >= 10 -> 10
            value > 3 -> value
            else -> 3
        }
        maxRecodeTime = safeTime
    }

    private fun getSacle(defaultSize: Int): Double {
        // Scales a size by screen width over getDp(375).
        return screenWidth.toDouble() / getDp(375) * defaultSize
    }

    private fun shouldDraw(): Boolean {
        val cameraSize = cameraHeight * cameraWidth
        return cameraSize > 0
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!shouldDraw()) return
        // Measured height overwrites any setTotalHeight value on every draw.
        totalHeight = measuredHeight
        canvas?.run {
            drawScanView(this)
            drawCountdownText(this)
        }
    }

    /**
     * Cancelling the timer before it finishes means the callback is not invoked, and nothing is
     * redrawn here.
     */
    fun reset() {
        countDownTimer.cancel()
        gridScannerAnimatorSet?.cancel()
        isAnimation = false
        currentTime = maxRecodeTime
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
    }

    fun startAnimation(callBack: () -> Unit) {
        // A second start while running is ignored and keeps the earlier callback.
        if (isAnimation) {
            return
        }
        this.callBack = callBack
        isAnimation = true
        postInvalidate()
        countDownTimer = createCountDownTimer()
        countDownTimer.start()
    }

}
