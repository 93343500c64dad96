/*
 * Draws the video-recording overlay, which is a grid bitmap sliding across the camera area while
 * fading in and out, plus a rotated countdown of seconds left. startAnimation sets running and
 * starts a fresh CountDownTimer. Each timer tick updates remainingSeconds and redraws. onDraw
 * draws nothing until setCameraSize has given non-zero sizes. While running, each draw either
 * builds and starts the AnimatorSet or paints the grid at the offset that animator keeps in
 * translateMatrix. When the timer finishes, or the view detaches, running is cleared and the
 * animator is cancelled.
 */
package com.alnovel.business.driverauth.camera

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
import com.alipay.mobile.antui.R
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.ext.sp2px
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.publicbundle.util.ImageUtils
import com.cytavel.vehicle.ui.util.DpUtils2
import com.alnovel.business.util.TypefaceCache

/**
 * 录制视频界面动画View
 */
class CameraMaskAnimation constructor(context: Context,attrs: AttributeSet?,defStyleAttr: Int) : View(context, attrs, defStyleAttr) {

    @JvmOverloads
    constructor(context: Context,attrs: AttributeSet?) : this(context,attrs, 0)

    @JvmOverloads
    constructor(context: Context) : this(context,null)

    private var totalWidth: Int = 0

    private var totalHeight: Int = 0

    private var cameraWidth: Int = 0

    private var cameraHeight: Int = 0

    private var animatorSet: AnimatorSet? = null

    /**
     * Gates both drawing paths. startAnimation sets it, and reset, timer finish and detaching
     * clear it.
     */
    private var running: Boolean = false

    private var finishCallback: (() -> Unit)? = null

    /**
     * Pixel distance the grid travels per cycle. If it is still zero when the first animator is
     * built, it takes cameraWidth.
     */
    private var animDistance: Float = 0.toFloat()

    /**
     * 倒计时文案距离屏幕顶部的距离
     */
    private var topMargin: Float = 0.toFloat()

    /**
     * 方向
     */
    private var direction: Float = 90f

    /**
     * 录制时长，单位为 s
     */
    private var recordTime: Int = 5

    /**
     * Number drawn by drawCountdown. onTick rewrites it and reset restores it to recordTime.
     */
    private var remainingSeconds: Int = 5

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private val screenWidth: Int

    private val screenHeight: Int

    /**
     * Durations are in milliseconds. The fade-out is delayed 2500 - 200 = 2300 ms, so it ends
     * together with the 2500 ms slide.
     */
    private val animDuration = 2500
    private val fadeDuration = 200
    /**
     * These are dp amounts that toScreenPx rescales. The vertical text offset uses textYBase -
     * textYShift = -16 dp.
     */
    private val textYBase = 26
    private val textXOffset = 27
    private val textYShift = 42

    private val translateMatrix: Matrix
    private var gridBitmap: Bitmap
    private val bitmapPaint: Paint

    /**
     * Scales a pixel value by the screen width over 375 dp in pixels. A screen exactly 375 dp wide
     * returns i unchanged, and one twice as wide returns 2i.
     */
    private fun toScreenPx(i: Int): Double = screenWidth.toDouble() / DpUtils2.dp2px(375) * i
    private var countDownTimer: CountDownTimer? = null
    /**
     * Factory, so each startAnimation gets a new timer that reads the current recordTime.
     */
    private val newCountDownTimer: () -> CountDownTimer

    private fun drawCountdown(canvas: Canvas) {
        if (!running) {
            return
        }
        canvas.save()
        // Rotates about the canvas origin, so the text coordinates below are in the rotated frame.
        // With 90 degrees, a rotated point (x, y) lands on screen at (-y, x). That puts the digit
        // about half the view height down and near cameraWidth / 2 minus the scaled offset across.
        canvas.rotate(direction)

        canvas.drawText("${remainingSeconds}",
                (totalHeight / 2 - toScreenPx(DpUtils2.dp2px(textXOffset))).toFloat(),
                (-(toScreenPx(DpUtils2.dp2px(textYBase - textYShift)) + (cameraWidth / 2))).toFloat(),
                textPaint)
        canvas.restore()
    }

    private fun drawScanAnimation(canvas: Canvas) {
        if (!running) {
            return
        }
        val animator = animatorSet
        // With no animator, or a finished one, this draw only builds and starts a new cycle. Each
        // update invalidates, so later draws take the else branch. After a cycle ends, the next
        // draw while running starts another one, so the scan repeats until the timer clears
        // running.
        if (animator == null || !animator.isRunning) {
            if (animDistance == 0f) {
                animDistance = cameraWidth.toFloat()
            }
            val translateAnim = ValueAnimator.ofFloat(0f, animDistance)
            translateAnim.duration = animDuration.toLong()
            translateAnim.interpolator = DecelerateInterpolator(0.8f)
            // Resets the matrix and moves the grid by the current value along its own y axis. The
            // invalidate then drives the next frame.
            translateAnim.addUpdateListener {it->
                val value = it.animatedValue as Float
                translateMatrix.reset()
                translateMatrix.setTranslate(0f, value)
                invalidate()
            }


            // Alpha runs only up to 100 of 255, so the grid stays translucent while these
            // animators run.
            val alphaInAnim = ValueAnimator.ofInt(0, 100)
            alphaInAnim.duration = fadeDuration.toLong()
            alphaInAnim.addUpdateListener {
                val value = it.animatedValue as Int
                //透明度给背景设置
                bitmapPaint.alpha = value

            }
            val alphaOutAnim = ValueAnimator.ofInt(100, 0)
            alphaOutAnim.duration = fadeDuration.toLong()
            alphaOutAnim.startDelay = (animDuration - fadeDuration).toLong()
            // 透明度 动画
            alphaOutAnim.addUpdateListener {
                val value = it.animatedValue as Int
                //透明度给背景设置
                bitmapPaint.alpha = value
            }
            // The set is created once and reused for every later cycle.
            if (animatorSet == null) {
                animatorSet = AnimatorSet()
            }
            animatorSet!!.play(translateAnim).with(alphaInAnim).with(alphaOutAnim)
            animatorSet!!.start()
        } else {

            // Moves the origin to 60 dp past the right edge of the horizontally centred camera
            // area, at the top of the vertically centred area. Example: totalWidth 1080 and
            // cameraWidth 900 give x = 990 plus 60 dp. After the 90-degree rotation, the grid's
            // downward travel runs leftwards across the camera area.
            canvas.save()
            canvas.translate(
                    (cameraWidth + (totalWidth - cameraWidth) / 2 + 60.dp2px).toFloat(),
                    ((totalHeight - cameraHeight) / 2).toFloat())
            canvas.rotate(direction)
            canvas.drawBitmap(gridBitmap, translateMatrix, bitmapPaint)
            canvas.restore()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!hasCameraSize()) {
            return
        }
        // Overwrites any value from setTotalHeight with the measured height on every draw.
        totalHeight = measuredHeight
        drawScanAnimation(canvas)
        drawCountdown(canvas)
    }

    private fun hasCameraSize(): Boolean {
        // False when either size is zero, which is the case before setCameraSize is called.
        return cameraHeight * cameraWidth > 0
    }

    /**
     * Stops drawing and restores the count only. The timer and animator keep their state.
     */
    fun reset() {
        running = false
        remainingSeconds = recordTime
    }

    fun setCameraSize(cameraWidth: Int, cameraHeight: Int) {
        // Clamps to the screen size. For example, 1200 on a 1080-wide screen becomes 1080.
        this@CameraMaskAnimation.cameraWidth = if (cameraWidth >= screenWidth) screenWidth else cameraWidth
        this@CameraMaskAnimation.cameraHeight = if (cameraHeight >= screenHeight) screenHeight else cameraHeight
        // Scales the grid to the unclamped cameraHeight argument as its width and keeps its
        // height. Repeated calls rescale the bitmap from the previous call.
        gridBitmap = ImageUtils.zoomImage(gridBitmap, cameraHeight.toDouble(), gridBitmap.height.toDouble())
    }

    fun setDirection(direction: Float) {
        this.direction = direction
    }

    fun setRecordTime(value: Int) {
        this.recordTime = value
    }

    fun setTopMargin(value: Float) {
        this.topMargin = value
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
     * A second call while running is ignored, and its callback is dropped.
     */
    fun startAnimation(callBack: () -> Unit) {
        if (running) {
            return
        }
        finishCallback = callBack
        running = true
        // Triggers onDraw, which builds and starts the scan animator.
        postInvalidate()
        countDownTimer = newCountDownTimer()
        countDownTimer?.start()
    }

    /**
     * Stops both timers so no callback or redraw fires after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
        animatorSet?.cancel()
        running = false
    }

    init {
        // The context must be an Activity, or this cast throws ClassCastException.
        val activity = context as Activity
        screenWidth = DensityUtils.getScreenWidth(activity)
        screenHeight = DensityUtils.getScreenHeight(activity)
        textPaint.textSize = 120.sp2px.toFloat()
        textPaint.typeface = TypefaceCache.loadDefaultTypeface(context)
        textPaint.color = resources.getColor(R.color.white)

        translateMatrix = Matrix()
        // 扫描网格背景图
        gridBitmap = BitmapFactory.decodeResource(resources, 2131231370)

        bitmapPaint = Paint()
        bitmapPaint.isAntiAlias = true
        bitmapPaint.isFilterBitmap = true
        // Stays fully opaque until the fade animators first write to it.
        bitmapPaint.alpha = 255
        // The timer is built at each start from the recordTime then set: 5 s gives 5000 ms.
        newCountDownTimer = {
            val countDownMills: Long = recordTime * 1000L

            object : CountDownTimer(countDownMills, 1000) {

                /**
                 * running is cleared before the callback, so the callback sees the overlay
                 * stopped. Listeners are removed before cancel, so no end callbacks fire from the
                 * set.
                 */
                override fun onFinish() {
                    running = false
                    finishCallback?.invoke()
                    postInvalidate()
                    animatorSet?.let {
                        it.removeAllListeners()
                        it.cancel()
                    }
                    cancel()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Rounds up to whole seconds. For example, 4200 ms left shows 5, and 800 ms
                    // left shows 1.
                    remainingSeconds = (millisUntilFinished / 1000).toInt() + 1
                    postInvalidate()
                }
            }
        }
    }
}
