// Stand-in for Glide 4's FitCenter: scales the bitmap to fit inside the target, keeping its ratio.
package com.bumptech.glideMock.load.resource.bitmap

import android.graphics.Bitmap

open class FitCenter : BitmapTransformation() {
    override fun transform(toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scale = minOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val width = maxOf(1, (toTransform.width * scale).toInt())
        val height = maxOf(1, (toTransform.height * scale).toInt())
        if (width == toTransform.width && height == toTransform.height) return toTransform
        return Bitmap.createScaledBitmap(toTransform, width, height, true)
    }
}
