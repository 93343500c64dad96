/*
 * Bitmap helpers: a canvas-drawing extension that returns its receiver, and a decoder that
 * center-crops the decoded image.
 */
package com.alnovel.business.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas

/** Draws onto the receiver and returns it (fluent canvas usage). */
inline fun Bitmap.applyCanvas(block: Canvas.() -> Unit): Bitmap {
    Canvas(this).block()
    return this
}

fun decodeCropped(data: ByteArray, cropWidth: Int, cropHeight: Int): Bitmap? {
    var bmp = BitmapFactory.decodeByteArray(data, 0, data.size)
    if (bmp == null) {
        return bmp
    }

    val width = bmp.getWidth()
    val height = bmp.getHeight()
    // A zero crop size, or one that covers the whole image, returns the decoded bitmap uncropped.
    if (cropWidth == 0 || cropHeight == 0 || (cropWidth >= width && cropHeight >= height)) {
        return bmp
    }

    var finalWidth = cropWidth
    var finalHeight = cropHeight
    var x = (width - cropWidth) / 2
    var y = (height - cropHeight) / 2
    // An axis the crop exceeds keeps the full image size; e.g. a 100x50 image cropped to 80x80
    // gives x=10 and y=-15, so the result is 80x50 taken at (10,0).
    if (x < 0) {
        x = 0
        finalWidth = width
    }
    if (y < 0) {
        y = 0
        finalHeight = height
    }

    bmp = Bitmap.createBitmap(bmp, x, y, finalWidth, finalHeight)
    return bmp
}
