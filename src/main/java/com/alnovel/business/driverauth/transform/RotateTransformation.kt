/*
 * Glide transformation that rotates a bitmap by a fixed angle around the origin.
 */
package com.alnovel.business.driverauth.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class RotateTransformation(context: Context, private val rotationAngle: Float) : BitmapTransformation(context) {

    /**
     * Matrix rotation swaps width and height for 90°; 400×300 becomes 300×400. Filtering smooths
     * pixels, and the requested output size is ignored.
     */
    override fun transform(pool: BitmapPool?, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix().apply {
            postRotate(rotationAngle)
        }
        return Bitmap.createBitmap(
            toTransform, 0, 0, toTransform.width, toTransform.height, matrix,
            true
        )
    }

    override fun getId(): String {
        // Cache key holds the float angle, e.g. "rotate90.0".
        return "rotate$rotationAngle"
    }
}
