// Stand-in for Glide 4's CircleCrop: crops the middle square and masks it to a circle.
package com.bumptech.glideMock.load.resource.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader

open class CircleCrop : BitmapTransformation() {
    override fun transform(toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = minOf(outWidth, outHeight)
        val scale = maxOf(size.toFloat() / toTransform.width, size.toFloat() / toTransform.height)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(Matrix().apply {
                setScale(scale, scale)
                postTranslate((size - toTransform.width * scale) / 2f, (size - toTransform.height * scale) / 2f)
            })
        }
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply { this.shader = shader }
        Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return result
    }
}
