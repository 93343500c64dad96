package com.cytavel.helloscan

import android.graphics.Bitmap

/** A success listener that also takes the picture of the code, when the view returns one. */
interface OnScanSuccessResultWithBitmap : OnScanSuccess {
    fun onSuccessWithBitmap(result: String, bitmap: Bitmap?)
}
