package com.cytavel.userbundle.business.certificatephone.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.FileOutputStream

/** The certificate photo pages' pictures: local files sampled down, camera frames decoded, crops saved. */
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

    /** A camera preview frame (NV21: luma plane, then interleaved V/U at half size) as a bitmap. */
    @JvmStatic
    fun fromPreviewData(data: ByteArray, width: Int, height: Int): Bitmap? {
        val frameSize = width * height
        if (width <= 0 || height <= 0 || data.size < frameSize * 3 / 2) return null
        val pixels = IntArray(frameSize)
        for (row in 0 until height) {
            val uvRow = frameSize + (row shr 1) * width
            for (col in 0 until width) {
                val y = (data[row * width + col].toInt() and 0xff).toFloat()
                val uv = uvRow + (col and 1.inv())
                val v = (data[uv].toInt() and 0xff) - 128
                val u = (data[uv + 1].toInt() and 0xff) - 128
                val r = (y + 1.402f * v).toInt().coerceIn(0, 255)
                val g = (y - 0.344f * u - 0.714f * v).toInt().coerceIn(0, 255)
                val b = (y + 1.772f * u).toInt().coerceIn(0, 255)
                pixels[row * width + col] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    @JvmStatic
    fun isEmpty(bitmap: Bitmap?): Boolean = bitmap == null || bitmap.width == 0 || bitmap.height == 0 || bitmap.isRecycled

    /** Writes the bitmap to path; false when there is none or the write fails. */
    @JvmStatic
    fun save(bitmap: Bitmap?, path: String, format: Bitmap.CompressFormat): Boolean {
        if (isEmpty(bitmap)) return false
        return try {
            FileOutputStream(path).use { bitmap!!.compress(format, 100, it) }
        } catch (e: Exception) {
            false
        }
    }
}
