/*
 * An inline image span that places its drawable at the top, centre or bottom of the text line,
 * chosen by matching mVerticalAlignment against the ImageAlignType values. During layout, getSize
 * reports the drawable's right bound as the width and rewrites the given font metrics so the line
 * fits the image. draw later shifts the canvas by the matching offset from the baseline. draw
 * reads the drawable through a weak cache, which is reloaded from ImageSpan when it is empty or
 * cleared. The constructors only forward their arguments to ImageSpan.
 */
package com.cytavel.vehicle.ui.richtextview.b

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.style.ImageSpan
import com.cytavel.vehicle.ui.richtextview.ImageAlignType
import java.lang.ref.WeakReference
import kotlin.math.abs

class AlignedImageSpan : ImageSpan {

    /**
     * Held weakly so the drawable can be collected; cachedDrawable fetches it again once the
     * reference is cleared.
     */
    private var drawableRef: WeakReference<Drawable>? = null

    /**
     * @see [ImageSpan.ImageSpan]
     */
    constructor(drawable: Drawable) : super(drawable)

    /**
     * @see [ImageSpan.ImageSpan]
     */
    constructor(context: Context, bitmap: Bitmap) : super(context, bitmap)

    /**
     * @see [ImageSpan.ImageSpan]
     */
    constructor(context: Context, bitmap: Bitmap, verticalAlignment: Int) : super(
        context,
        bitmap,
        verticalAlignment
    )

    /**
     * @see [ImageSpan.ImageSpan]
     */
    constructor(drawable: Drawable, verticalAlignment: Int) : super(
        drawable,
        verticalAlignment
    )

    /**
     * @see [ImageSpan.ImageSpan]
     */
    constructor(context: Context, uri: Uri) : super(context, uri)

    /**
     * @see [ImageSpan.ImageSpan]
     */
    constructor(context: Context, uri: Uri, verticalAlignment: Int) : super(
        context,
        uri,
        verticalAlignment
    )

    /**
     * @see [ImageSpan.ImageSpan]
     */
    constructor(context: Context, resourceId: Int) : super(context, resourceId)

    /**
     * @see [ImageSpan.ImageSpan]
     */
    constructor(context: Context, resourceId: Int, verticalAlignment: Int) : super(
        context,
        resourceId,
        verticalAlignment
    )

    /**
     * @see [ImageSpan.ImageSpan]
     */
    constructor(drawable: Drawable, source: String) : super(drawable, source)

    /**
     * @see [ImageSpan.ImageSpan]
     */
    constructor(drawable: Drawable, source: String, verticalAlignment: Int) : super(
        drawable,
        source,
        verticalAlignment
    )

    //利用缓存的drawable对象
    private fun cachedDrawable(): Drawable? {
        val wr = drawableRef
        var d: Drawable? = null
        if (wr != null) {
            d = wr.get()
        }
        // The reference is unset or already cleared, so fetch the drawable from ImageSpan again
        // and cache it under a new weak reference.
        if (d == null) {
            d = drawable
            drawableRef = WeakReference(d)
        }
        return d
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        cachedDrawable()?.apply {
            // The canvas is saved and restored around the translation so the shift does not carry
            // into later drawing on the same canvas.
            canvas.save()

            val fm = paint.fontMetrics
            // Offsets are measured from the baseline y. With y=100, fm.top=-30, fm.bottom=10 and a
            // 40px drawable whose bounds start at 0, TOP gives 100-30-0=70, CENTER gives
            // 100-10-20=70 and BOTTOM gives 100+10-40=70.
            val transY: Int = when (mVerticalAlignment) {
                ImageAlignType.TOP.type -> {
                    (y + fm.top - bounds.top).toInt()
                }

                ImageAlignType.CENTER.type -> {
                    (y + (fm.top + fm.bottom) / 2 - bounds.height() / 2).toInt()
                }

                ImageAlignType.BOTTOM.type -> {
                    (y + fm.bottom - bounds.bottom).toInt()
                }

                else -> {
                    // Any other alignment value leaves a vertical offset of 0, so the drawable
                    // sits at the canvas's own origin instead of following the line.
                    0
                }
            }

            canvas.translate(x, transY.toFloat())
            this.draw(canvas)

            canvas.restore()
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = drawable
        val rect = drawable.bounds
        val imageHeight = rect.height()
        val fmPaint = paint.fontMetrics ?: return drawable.bounds.right
        val textHeight = fmPaint.top + fmPaint.bottom
        // With null metrics only the width is wanted, so the metrics are left untouched.
        if (fm == null) {
            return drawable.bounds.right
        }
        // textHeight is top+bottom, which is twice the text's midpoint. With top -30 and bottom
        // 10, a 50px image gets ascent/descent of -30/20 for TOP, -35/15 for CENTER and -40/10 for
        // BOTTOM.
        if (imageHeight >= abs(fmPaint.top - fmPaint.bottom)) {
            when (mVerticalAlignment) {
                ImageAlignType.TOP.type -> {
                    fm.ascent = fmPaint.top.toInt()
                    fm.descent = fm.ascent + imageHeight
                }

                ImageAlignType.CENTER.type -> {
                    val top = ((textHeight - imageHeight) / 2).toInt()
                    fm.ascent = top
                    fm.descent = top + imageHeight
                }

                ImageAlignType.BOTTOM.type -> {
                    fm.descent = fmPaint.bottom.toInt()
                    fm.ascent = fm.descent - imageHeight
                }

                else -> {}
            }
        } else {
            // An image shorter than the text is always centred, whatever the alignment. With the
            // same metrics, a 20px image gives ascent -20 and descent 0.
            val top = ((textHeight - imageHeight) / 2).toInt()
            fm.ascent = top
            fm.descent = top + imageHeight
        }
        // top and bottom are set to match ascent and descent, so the reported line extent is
        // exactly the image's extent.
        fm.top = fm.ascent
        fm.bottom = fm.descent
        return drawable.bounds.right
    }
}
