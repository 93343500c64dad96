/*
 * A Glide transformation that rotates each bitmap by a fixed angle; the cache id carries the angle
 * so results for different angles stay apart.
 */
package com.cytavel.middle.securitycenter.horizontal.transformation

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

internal class RotateTransformation(context: Context, rotateRotationAngle: Float) :
    BitmapTransformation(context) {

    private var angle = 0f

    init {
        // 旋转角度
        angle = rotateRotationAngle
    }

    override fun getId(): String {
        // Gives ids such as "rotate90.0", one for each angle.
        return "rotate$angle"
    }

    override fun transform(
        pool: BitmapPool?,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {

        val matrix = android.graphics.Matrix()
        matrix.postRotate(angle)
        // Ignores outWidth, outHeight and the pool; at 90 degrees the result's width and height
        // are swapped, and filtering smooths angles that are not right angles.
        return android.graphics.Bitmap.createBitmap(
            toTransform,
            0,
            0,
            toTransform.width,
            toTransform.height,
            matrix,
            true
        )
    }
}
