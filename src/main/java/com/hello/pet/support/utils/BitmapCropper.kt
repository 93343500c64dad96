/*
 * Center-crops bitmaps: cropToStandardRatio and cropToSquare only work out target dimensions and
 * pass them to cropToSize, which trims the longer side equally from both ends through
 * Bitmap.createBitmap.
 */
package com.hello.pet.support.utils

import android.graphics.Bitmap

object BitmapCropper {

    /**
     * 裁剪Bitmap到5:4比例（宽高比）
     */
    fun cropToStandardRatio(srcBitmap: Bitmap): Bitmap {
        var w = srcBitmap.width
        var h = srcBitmap.height
        val srcRatio = w.toFloat() / h
        val cropRatio = 5f / 4f
        // Example: 1000x600 gives 1.667 > 1.25, so the width becomes 600*5/4 = 750 and the height
        // stays 600.
        val isHorizontal = srcRatio > cropRatio
        if (isHorizontal) {
            //去掉两边 变成 5:4
            w = (h * 5) / 4
        } else {
            //去掉上下 变成 5:4
            h = (w * 4) / 5
        }
        // cropToSize uses only the ratio of w to h, not their absolute values.
        return cropToSize(srcBitmap, w, h)
    }

    /**
     * 按 cropWidth:cropHeight 比例居中裁剪图片
     */
    fun cropToSize(srcBitmap: Bitmap, cropWidth: Int, cropHeight: Int): Bitmap {
        val srcWidth = srcBitmap.width
        val srcHeight = srcBitmap.height
        val srcWHRatio =
            (srcWidth.toFloat() / srcHeight.toFloat()).toFloat()
        val cropRatio = (cropWidth.toFloat() / cropHeight.toFloat())
        // Compared as floats, so only an exact match skips cropping, and the caller then gets the
        // same Bitmap object back.
        if (srcWHRatio == cropRatio) {
            //长宽比和裁剪尺寸相等，无需处理。
            return srcBitmap
        }
        val scaleWidth: Int
        val scaleHeight: Int
        var x = 0
        var y = 0
        if (srcWHRatio > cropRatio) {//原图宽高比>裁剪宽高比
            //按裁剪宽高比例 将原图宽度变窄
            scaleWidth = (srcHeight.toFloat() * cropRatio).toInt()
            scaleHeight = srcHeight //高度不变
            // Example: a 1000x600 source at ratio 1.25 gives scaleWidth 750, so x = 125 and 125
            // pixels go from each side.
            x = (srcWidth - scaleWidth) / 2 //裁剪点x
        } else {//原图宽高比<裁剪宽高比
            //按比例将原图高度缩短
            scaleWidth = srcWidth //宽度不变
            // toInt() truncates, so the kept height can be one pixel short of the exact ratio.
            scaleHeight = (srcWidth.toFloat() / cropRatio).toInt()
            y = (srcHeight - scaleHeight) / 2 //裁剪点y
        }

        //创建图片
        return Bitmap.createBitmap(srcBitmap, x, y, scaleWidth, scaleHeight)
    }

    /**
     * 将给定的bitmap居中裁剪为正方形
     */
    fun cropToSquare(bitmap: Bitmap): Bitmap {
        //边长取宽高中较小者
        var cropSize = if (bitmap.width > bitmap.height) bitmap.height else bitmap.width
        // Only the 1:1 ratio matters here, so the square is as large as the shorter side allows.
        return cropToSize(bitmap, cropSize, cropSize)
    }

}
