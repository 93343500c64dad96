// Stand-in for Glide 4's RoundedCorners: rounds the bitmap's corners by roundingRadius pixels.
package com.bumptech.glideMock.load.resource.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

open class RoundedCorners(private val roundingRadius: Int) : BitmapTransformation() {
    init {
        require(roundingRadius > 0) { "roundingRadius must be greater than 0." }
    }

    override fun transform(toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val rect = RectF(0f, 0f, result.width.toFloat(), result.height.toFloat())
        Canvas(result).drawRoundRect(rect, roundingRadius.toFloat(), roundingRadius.toFloat(), paint)
        return result
    }
}
