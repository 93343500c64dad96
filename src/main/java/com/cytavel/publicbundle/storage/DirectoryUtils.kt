package com.cytavel.publicbundle.storage

import android.content.Context
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * The app's own file folder, and pictures made small enough to share.
 */
object DirectoryUtils {

    /**
     * The app's files folder, ending with a separator.
     */
    @JvmStatic
    fun getDirectory(context: Context): String = context.filesDir.absolutePath + "/"

    /**
     * The bitmap, scaled down by halves until it compresses (as PNG) to at most maxKb kilobytes.
     */
    @JvmStatic
    fun compressBitmap(maxKb: Double, bitmap: Bitmap): Bitmap {
        var result = bitmap
        while (sizeKb(result) > maxKb && result.width > 1 && result.height > 1) {
            result = Bitmap.createScaledBitmap(result, result.width / 2, result.height / 2, true)
        }
        return result
    }

    private fun sizeKb(bitmap: Bitmap): Double {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.size() / 1024.0
    }
}
