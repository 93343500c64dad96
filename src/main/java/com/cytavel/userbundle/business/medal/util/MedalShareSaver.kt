package com.cytavel.userbundle.business.medal.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore

/**
 * Saves the medal share picture to the pictures collection and then runs onSaved.
 */
object MedalShareSaver {

    fun save(context: Context, bitmap: Bitmap?, onSaved: () -> Unit) {
        if (bitmap == null) return
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "medal_share_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        onSaved()
    }
}
