/*
 * Writes a bitmap to a JPEG file and finds or creates directories and files; the directory and
 * file helpers return null on failure.
 */
package com.alnovel.business.util

import android.graphics.Bitmap
import com.cytavel.publicbundle.logger.Logger2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

fun saveJpeg(bitmap: Bitmap, filePath: String) {
    val photo = File(filePath)
    var outputStream: FileOutputStream? = null
    try {
        outputStream = FileOutputStream(photo)
        // Quality 100 is the highest JPEG setting; an IOException from opening or flushing is
        // logged, not rethrown.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        outputStream.flush()
    } catch (e: IOException) {
        Logger2.log("BitmapUtils", "IOException : ${e.message}")
    } finally {
        outputStream?.close()
    }
}

fun getOrCreateDir(baseDir: File, name: String): File? {
    val dir = File(baseDir, name)
    if (dir.exists()) {
        // An existing non-directory at that path yields null; mkdir creates only one level, so a
        // missing baseDir makes it fail.
        return if (!dir.isDirectory) null else dir
    } else {
        return if (!dir.mkdir()) null else dir
    }
}

@Throws(IOException::class)
fun createFile(dir: File, name: String): File? {
    val file = File(dir, name)
    if (!dir.exists()) {
        if (!dir.mkdirs()) {
            return null
        }
    }
    // createNewFile returns false for an existing file, so that file yields null rather than being
    // reused.
    if (!file.createNewFile()) {
        return null
    }
    return file
}
