/*
 * Glide transformation that redraws a bitmap as a rounded rectangle with the given corner radius,
 * painting the source through a clamped shader onto a same-size ARGB_8888 bitmap. The output keeps
 * the source size and ignores outWidth and outHeight.
 */
package com.alnovel.business.driverauth.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class CircleTransformation(context: Context, val radius: Int) : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool?, toTransform: Bitmap?, outWidth: Int, outHeight: Int): Bitmap? {
        return makeCircular(pool, toTransform)
    }

    private fun makeCircular(pool: BitmapPool?, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        // Reuses a pooled bitmap of the source's exact size when available, else allocates one.
        var result = pool?.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        }

        var canvas: Canvas? = null
        if (result != null) {
            canvas = Canvas(result)
        }
        val paint = Paint().apply {
            shader = BitmapShader(
                bitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
            )
            isAntiAlias = true
        }
        val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        // The same radius is used on both axes; a 200×200 source with radius 100 becomes a full
        // circle, while radius 0 leaves square corners.
        canvas?.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return result
    }

    /**
     * Glide uses this id in its cache key, so each radius caches separately; radius 12 gives the
     * class name followed by "12".
     */
    override fun getId(): String {
        // Unique id of this transformation
        return javaClass.name + Math.round(radius.toDouble())
    }
}
