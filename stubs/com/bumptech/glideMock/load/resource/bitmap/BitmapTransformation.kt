// Stand-in for Glide 4's com.bumptech.glide.load.resource.bitmap.BitmapTransformation: a bitmap
// Transformation whose target size falls back to the bitmap's own size when not given.
package com.bumptech.glideMock.load.resource.bitmap

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glideMock.load.Transformation

abstract class BitmapTransformation : Transformation<Bitmap> {
    override fun transform(context: Context, resource: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = if (outWidth > 0) outWidth else resource.width
        val height = if (outHeight > 0) outHeight else resource.height
        return transform(resource, width, height)
    }

    protected abstract fun transform(toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap
}
