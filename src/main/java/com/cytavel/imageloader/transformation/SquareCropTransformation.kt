package com.cytavel.imageloader.transformation

import android.graphics.Bitmap
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation

/**
 * Crops the middle square of the image, its side the shorter edge.
 */
class SquareCropTransformation : BitmapTransformation() {
    override fun transform(toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = minOf(toTransform.width, toTransform.height)
        if (toTransform.width == toTransform.height) return toTransform
        return Bitmap.createBitmap(toTransform, (toTransform.width - size) / 2,
                (toTransform.height - size) / 2, size, size)
    }
}
