/*
 * A Glide transformation that clips a bitmap to a rounded rectangle with the given corner radius.
 * It paints the source through a clamped shader onto an ARGB_8888 bitmap of the same size, so the
 * corners outside the rounded shape stay transparent.
 */
package com.cytavel.middle.securitycenter.horizontal.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

internal class RoundedCornerTransformation(context: Context, val radius: Int) :
    BitmapTransformation(context) {

    override fun getId(): String {
        // Math.round on an Int radius gives back the same number, so the id is the class name plus
        // the radius, e.g. "...RoundedCornerTransformation12".
        return this.javaClass.name + Math.round(radius.toDouble())
    }

    override fun transform(
        pool: BitmapPool?,
        toTransform: Bitmap?,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        return roundBitmap(pool, toTransform)
    }

    private fun roundBitmap(pool: BitmapPool?, toTransform: Bitmap?): Bitmap? {
        // A null source yields null, with no bitmap taken from the pool.
        if (toTransform == null) return null
        // Reuses a pooled bitmap of the source's exact size when one is there, and otherwise
        // allocates a new one.
        var mask: Bitmap? = pool?.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        if (mask == null) {
            mask = Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        }
        val canvas = mask?.let { Canvas(it) }
        val paint = Paint()
        // CLAMP only matters outside the source bounds; the rectangle drawn below covers exactly
        // those bounds, so every pixel comes from the source.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true

        val rectF = RectF(
            0f, 0f, toTransform.width.toFloat(),
            toTransform.height.toFloat()
        )
        // Both corner radii are equal, so the corners are circular; outWidth and outHeight do not
        // change the output size.
        canvas?.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        return mask
    }
}
