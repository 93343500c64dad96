package com.cytavel.userbundle.business.certificatephone.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Decodes a local picture scaled down by a power of two so it still covers the wanted size. */
object BitmapSampler {

    @JvmStatic
    fun sample(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        var sampleSize = 1
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(path, options)
    }
}
