package com.cytavel.userbundle.screenshot.monitor

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the picture store while started: a new picture whose path names a screenshot, added after
 * the start, is handed to [callback] on the main thread ([handler]), once per path.
 */
class ScreenshotMonitor(private val context: Context) {

    interface ScreenshotCallback {
        fun onScreenShot(imagePath: String)
    }

    class Factory {
        fun create(context: Context): ScreenshotMonitor = ScreenshotMonitor(context.applicationContext)
    }

    var callback: ScreenshotCallback? = null
    val handler = Handler(Looper.getMainLooper())
    private var startTime = 0L
    private var lastPath: String? = null
    private var observer: ContentObserver? = null

    fun startMonitor() {
        if (observer != null) return
        startTime = System.currentTimeMillis()
        val contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                onPictureAdded(uri ?: MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }
        }
        observer = contentObserver
        try {
            context.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver)
        } catch (e: Exception) {
            observer = null
        }
    }

    fun stopMonitor() {
        observer?.let { context.contentResolver.unregisterContentObserver(it) }
        observer = null
    }

    private fun onPictureAdded(uri: Uri) {
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED)
        try {
            context.contentResolver.query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
                if (!it.moveToFirst()) return
                val path = it.getString(0) ?: return
                val addedMillis = it.getLong(1) * 1000
                if (addedMillis + 1000 < startTime || path == lastPath) return
                if (!path.lowercase().contains("screenshot") && !path.contains("截屏") && !path.contains("截图")) return
                lastPath = path
                callback?.onScreenShot(path)
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        @JvmField
        val factory = Factory()
    }
}
