package com.cytavel.helloscan

import android.graphics.Bitmap
import android.graphics.Rect

/** One code found in a frame: its text, where it lies in the frame, and its picture if returned. */
class ScanResult2(private val value: String?) {

    private var borderRect: Rect? = null
    private var bitmap: Bitmap? = null

    fun getValue(): String? = value

    fun getBorderRect(): Rect? = borderRect

    fun setBorderRect(rect: Rect?) {
        borderRect = rect
    }

    fun getBitmap(): Bitmap? = bitmap

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }
}
