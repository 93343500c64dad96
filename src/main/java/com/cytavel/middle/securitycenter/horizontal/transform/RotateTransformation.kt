/*
 * Glide bitmap transformation that rotates each image by a fixed angle.
 */
package com.cytavel.middle.securitycenter.horizontal.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class RotateTransformation(context: Context, private var rotationAngle: Float) :
    BitmapTransformation(context) {

    /**
     * The angle is part of the id, so cached results for different angles stay apart.
     */
    override fun getId(): String = "rotate$rotationAngle"

    override fun transform(pool: BitmapPool?, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {

        val rotationMatrix = Matrix()
        rotationMatrix.postRotate(rotationAngle)

        // Output size follows the source and the angle, not outWidth or outHeight, so rotating
        // 400x300 by 90 gives 300x400. The final true enables filtering.
        return Bitmap.createBitmap(
            toTransform,
            0,
            0,
            toTransform.width,
            toTransform.height,
            rotationMatrix,
            true
        )
    }
}
