/*
 * Rounds the corners of images loaded through Glide: transform hands the incoming bitmap to
 * roundCorners, which paints it through a shader onto a bitmap of the same size.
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

class RoundTransform: BitmapTransformation {
    val radius: Int

    constructor(context: Context?, radius: Int): super(context){
        this.radius = radius
    }

    /**
     * Glide uses this as the cache key, so each radius gets its own cached result; radius 12 gives
     * the class name followed by 12.
     */
    override fun getId(): String {
        return javaClass.name + Math.round(radius.toDouble())
    }

    /**
     * outWidth and outHeight are ignored, so the result always keeps the source bitmap's size.
     */
    override fun transform(pool: BitmapPool?, toTransform: Bitmap?, outWidth: Int, outHeight: Int): Bitmap? {
        return roundCorners(pool, toTransform)
    }

    private fun roundCorners(pool: BitmapPool?, bitmap: Bitmap?) : Bitmap? {
        if(bitmap == null)
            return null
        // Takes a pooled bitmap of the same size and config when the pool has one, and otherwise
        // allocates a new one.
        val output = pool?.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888) ?:
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = output?.let { Canvas(it) }
        val paint = Paint()
        // The shader maps source pixels one-to-one onto the canvas, so the round rect below shows
        // the whole image with only its corners cut away.
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true

        val rectF = RectF(0f, 0f,bitmap.width.toFloat(), bitmap.height.toFloat())
        canvas?.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)

        return output
    }
}
