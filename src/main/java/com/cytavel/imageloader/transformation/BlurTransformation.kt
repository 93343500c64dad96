package com.cytavel.imageloader.transformation

import android.graphics.Bitmap
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation

/**
 * Blurs the image with a box blur of [radius] pixels, run along rows and then columns.
 */
class BlurTransformation(private val radius: Int) : BitmapTransformation() {
    override fun transform(toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val pixels = IntArray(w * h)
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h)
        blur(pixels, w, h, 1, w)
        blur(pixels, h, w, w, 1)
        val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, w, 0, 0, w, h)
        return result
    }

    /**
     * Averages each pixel with its neighbours within [radius] along one direction: [len] pixels a
     * line, [lines] lines, [step] between pixels of a line and [lineStep] between lines.
     */
    private fun blur(pixels: IntArray, len: Int, lines: Int, step: Int, lineStep: Int) {
        val line = IntArray(len)
        for (l in 0 until lines) {
            val base = l * lineStep
            for (i in 0 until len) line[i] = pixels[base + i * step]
            for (i in 0 until len) {
                var a = 0; var r = 0; var g = 0; var b = 0
                val from = maxOf(0, i - radius)
                val to = minOf(len - 1, i + radius)
                for (j in from..to) {
                    val c = line[j]
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                val n = to - from + 1
                pixels[base + i * step] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
