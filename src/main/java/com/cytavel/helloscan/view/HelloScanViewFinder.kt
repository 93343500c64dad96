package com.cytavel.helloscan.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cytavel.helloscan.ResultClickListener
import com.cytavel.helloscan.ScanResult2

/**
 * The layer over the camera: a label, a moving laser line while scanning, and once codes are found
 * a marker at the centre of each; tapping a marker picks that code.
 */
class HelloScanViewFinder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var labelText: String = ""
    private var labelAtTop = true
    private var drawLaser = false
    private var laserTop = 0f
    private var resultPoints: Bitmap? = null
    private var pointWidth = 0f
    private var pointHeight = 0f
    private val results = ArrayList<Pair<RectF, ScanResult2>>()
    private var resultClickListener: ResultClickListener? = null

    fun setDrawLaserEnable(enable: Boolean) {
        drawLaser = enable
    }

    fun setLabelText(text: String, top: Boolean) {
        labelText = text
        labelAtTop = top
        invalidate()
    }

    fun setResultClickListener(listener: ResultClickListener) {
        resultClickListener = listener
    }

    /** Back to scanning: markers cleared, laser running. */
    fun drawViewfinder() {
        results.clear()
        resultPoints = null
        invalidate()
    }

    fun drawResultPoints(points: Bitmap, width: Float, height: Float, list: List<ScanResult2>) {
        val density = resources.displayMetrics.density
        pointWidth = width * density
        pointHeight = height * density
        resultPoints = points
        results.clear()
        list.forEach { result ->
            val rect = result.getBorderRect() ?: return@forEach
            val cx = rect.exactCenterX()
            val cy = rect.exactCenterY()
            results.add(RectF(cx - pointWidth / 2, cy - pointHeight / 2, cx + pointWidth / 2, cy + pointHeight / 2) to result)
        }
        invalidate()
    }

    fun release() {
        results.clear()
        resultPoints = null
        resultClickListener = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val points = resultPoints
        if (points != null && results.isNotEmpty()) {
            results.forEach { canvas.drawBitmap(points, null, it.first, paint) }
            return
        }
        if (labelText.isNotEmpty()) {
            paint.color = Color.WHITE
            paint.textSize = 14 * resources.displayMetrics.scaledDensity
            paint.textAlign = Paint.Align.CENTER
            val y = if (labelAtTop) height / 4f else height * 3 / 4f
            canvas.drawText(labelText, width / 2f, y, paint)
        }
        if (drawLaser && height > 0) {
            paint.color = Color.parseColor("#FF0AA0FF")
            canvas.drawRect(width / 8f, laserTop, width * 7 / 8f, laserTop + 4, paint)
            laserTop = (laserTop + 8) % height
            postInvalidateDelayed(LASER_FRAME_MS)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && results.size > 1) {
            results.firstOrNull { it.first.contains(event.x, event.y) }?.let {
                resultClickListener?.onResultClick(it.second)
                return true
            }
        }
        return results.size > 1 || super.onTouchEvent(event)
    }

    companion object {
        private const val LASER_FRAME_MS = 16L
    }
}
