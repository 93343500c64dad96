/*
 * Static bitmap helpers: a Base64 JPEG encoder wrapped in an RxJava Observable, a downscaler, and
 * a tile search that measures how much of each grid cell is near white. searchBlankTileScaled
 * shrinks the bitmap first and then runs searchBlankTile. searchBlankTile crops each tile and
 * passes it to measureMatchRatio, which tests every pixel with isNearWhite. The object holds no
 * state, so its methods can be called in any order.
 */
package com.cytavel.bundlelibrary.web.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.util.Base64
import android.util.Log
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.ByteArrayOutputStream

object BitmapUtils2 {
    @JvmStatic
    fun encodeToBase64(bitmap: Bitmap): Observable<String> {
        // Encoding runs only when something subscribes, on the thread the subscription runs on,
        // and each subscriber triggers its own compression.
        return Observable.create<String>(ObservableOnSubscribe<String> { e -> emitEncodedBase64(bitmap, e) })
    }

    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, scale: Int): Bitmap {
        val originWidth = bitmap.getWidth()
        val originHeight = bitmap.getHeight()
        Log.d("BitmapUtils", "originWidth:$originWidth, originHeight:$originHeight")
        // Both axes use the same factor 1/scale, so scale 2 turns an 800x600 bitmap into 400x300,
        // and scale 1 keeps the size.
        val scaleWidth = 1f / scale
        val scaleHeight = 1f / scale
        val m = Matrix()
        m.setScale(scaleWidth, scaleHeight)
        // createBitmap with a matrix produces the resized bitmap; filter is false, so pixels are
        // sampled without smoothing.
        return Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, m, false)
    }

    @JvmStatic
    fun searchBlankTile(bitmap: Bitmap, cor: Int, divide: Int, rate: Int): Pair<Boolean, Int> {
        Log.d("BitmapUtils", "cor:$cor, divide: $divide, rate: $rate")

        val width = bitmap.getWidth()
        val height = bitmap.getHeight()

        Log.d("BitmapUtils", "width:$width, height: $height")

        // The bitmap is split into divide x divide tiles, and leftover pixels on the right and
        // bottom edges are skipped. For example, width 1000 and divide 3 give widthStep 333 and
        // widthEnd 999, so x runs 0, 333, 666.
        val widthStep = width/divide
        val widthEnd = width - (width % divide)
        val heightStep = height/divide
        val heightEnd = height - (height % divide)

        Log.d("BitmapUtils", "widthStep:$widthStep, heightStep: $heightStep")

        val list = mutableListOf<Int>()

        // Tiles are visited row by row from the top left, and the scan stops at the first tile
        // that falls below the rate.
        for (y in 0 until heightEnd step heightStep) {
            for (x in 0 until widthEnd step widthStep) {
                Log.d("BitmapUtils", "[$x, $y, $widthStep, $heightStep]")
                val cropBmp = Bitmap.createBitmap(bitmap, x, y , widthStep, heightStep)
                val result = measureMatchRatio(cropBmp, cor)

                Log.d("BitmapUtils", "result: $result")
                // rate is a percentage: with rate 20, any tile whose near-white share is under 0.2
                // ends the search, so a tile at 0.15 returns (true, 15).
                if (result < (rate/100f)) {
                    return Pair(first = true, second = (result * 100).toInt())
                } else {
                    list.add((result * 100).toInt())
                }
            }
        }

        // When no tile qualifies, the second value is the mean of all tile percentages, truncated;
        // for 80, 90 and 95 it is 88.
        return Pair(first = false, second = list.average().toInt())
    }

    @JvmStatic
    fun searchBlankTileScaled(bitmap: Bitmap, cor: Int, scale: Int, divide: Int, rate: Int): Pair<Boolean, Int> {
        val scaleBitmap = scaleBitmap(bitmap, scale)
        return searchBlankTile(scaleBitmap, cor, divide, rate)
    }

    /**
     * Returns the share of pixels that isNearWhite accepts, from 0 to 1, by reading every pixel
     * with getPixel, and logs the time taken.
     */
    private fun measureMatchRatio(bitmap: Bitmap, cor: Int): Float {
        val start = System.currentTimeMillis()
        val width = bitmap.getWidth()
        val height = bitmap.getHeight()

        var matchedCount = 0

        repeat(height) { y ->
            repeat(width) { x ->
                val pixel = bitmap.getPixel(x, y)
                if (isNearWhite(pixel, cor)) {
                    matchedCount++
                }
            }
        }

        Log.d("BitmapUtils", "analysisBitmap $bitmap cost: ${System.currentTimeMillis() - start}ms")
        return matchedCount/(width * height).toFloat()
    }

    // 每个接近白色的像素消耗一次配额，配额用尽时返回0
    private fun remainingRatio(bitmap: Bitmap, cor: Int, rateRemain: Int): Float {
        val width = bitmap.getWidth()
        val height = bitmap.getHeight()

        var distCount = width * height
        var matchedCount = distCount.times(rateRemain)
        repeat(height) { y ->
            repeat(width) { x ->
                val pixel = bitmap.getPixel(x, y)
                if (isNearWhite(pixel, cor)) {
                    matchedCount--

                    if (matchedCount < 0) {
                        return 0f
                    }
                }
            }
        }

        return (matchedCount.toFloat()/distCount)
    }

    /**
     * 判断颜色是否接近白色
     * @param pixel 输入颜色值
     * @param thresold 容差范围(0-255)
     * @return 如果红、绿、蓝通道都接近白色返回true
     */
    @JvmStatic
    fun isNearWhite(pixel: Int, thresold: Int): Boolean {
        // A pixel passes only if all three channels are strictly above 255 minus the tolerance;
        // with tolerance 10, each channel must be 246 or more. Alpha is not checked.
        val maxChannelThreshld = 255 - thresold

        val red = Color.red(pixel)
        val green = Color.green(pixel)
        val blue = Color.blue(pixel)

        return red > maxChannelThreshld &&
                green > maxChannelThreshld &&
                blue > maxChannelThreshld
    }

    @JvmStatic
    fun isNonWhite(pixel: Int, thresold: Int): Boolean {
        // Becomes true as soon as any channel is strictly below 255 minus the tolerance. With
        // tolerance 10, a grey of exactly 245 on every channel makes neither this nor isNearWhite
        // true.
        val maxChannelThreshold = 255 - thresold

        return when {
            Color.red(pixel) < maxChannelThreshold -> true
            Color.green(pixel) < maxChannelThreshold -> true
            Color.blue(pixel) < maxChannelThreshold -> true
            else -> false
        }
    }

    private fun emitEncodedBase64(bitmap: Bitmap, emitter: ObservableEmitter<String>) {
        var stream: ByteArrayOutputStream? = null
        try {
            stream = ByteArrayOutputStream()
            // Compresses to JPEG at quality 30 in memory; Base64.DEFAULT then encodes the bytes
            // and inserts line breaks into the output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream)
            stream.flush()
            emitter.onNext(Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT))
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(IllegalStateException())
        } finally {
            stream?.close()
            emitter.onComplete()
        }
    }
}
