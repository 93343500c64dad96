package com.hello.pet.support.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

/**
 * 保存图片到系统相册
 */
object ImageSaver {

    /**
     * Saves [bitmap] as a JPEG into Pictures/[dirName]; returns its uri, or null when it fails.
     */
    fun saveToGallery(bitmap: Bitmap, context: Context, fileName: String, dirName: String): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + dirName)
        }
        val resolver = context.contentResolver
        val uri = try {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            null
        } ?: return null
        return try {
            val saved = resolver.openOutputStream(uri)?.use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            } ?: false
            if (saved) uri else {
                resolver.delete(uri, null, null)
                null
            }
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            null
        }
    }
}
