package com.cytavel.bifrost.jsbridge.hybrid.screenshot

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils.PermissionListener
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils.PermissionsUtils
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils.ScreenShotLogger
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Starts the screenshot and screen-recording monitors once the media may be read, and hands each
 * new media file they see to the page's listener: images whose path names a screenshot go to the
 * image listener, videos whose path names a screen recording to the video listener.
 */
object ScreenShotEventDispatcher : ScreenShotLogger {

    private val IMAGE_KEYWORDS = listOf("screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "截屏", "截图")
    private val VIDEO_KEYWORDS = listOf("screenrecord", "screen_record", "screen-record", "screenrecorder", "录屏")

    private var imageListener: ScreenShotListener? = null
    private var videoListener: ScreenShotListener? = null
    private var lastPath: String? = null

    fun setScreenShotImageConfig(listener: ScreenShotListener) {
        imageListener = listener
    }

    fun setScreenShotVideoConfig(listener: ScreenShotListener) {
        videoListener = listener
    }

    /** Runs onReady once the media permissions are granted, asking for them first if needed. */
    fun startListen(weakActivity: WeakReference<Activity>, onReady: () -> Unit) {
        val activity = weakActivity.get() ?: return
        val permissions = if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onReady()
            return
        }
        PermissionsUtils.request(activity, permissions, object : PermissionListener {
            override fun onPermissionGrant(permissions: Array<String>) {
                onReady()
            }

            override fun onPermissionDenied(permissions: Array<String>) {
                info { "media permissions denied: ${permissions.joinToString()}" }
            }
        })
    }

    /** The newest file of contentUri, if it came after startListenTime and names a shot or a recording. */
    fun handleMediaContentChange(contentUri: Uri, activity: Activity?, startListenTime: Long) {
        if (activity == null || startListenTime <= 0) {
            return
        }
        val columns = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED)
        try {
            activity.contentResolver.query(contentUri, columns, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " desc")?.use { cursor ->
                if (!cursor.moveToFirst()) {
                    return
                }
                val path = cursor.getString(0) ?: return
                val addedAt = cursor.getLong(1) * 1000
                if (addedAt < startListenTime - 1000 || path == lastPath) {
                    return
                }
                val lower = path.lowercase(Locale.getDefault())
                val isVideo = contentUri.toString().contains("video")
                val keywords = if (isVideo) VIDEO_KEYWORDS else IMAGE_KEYWORDS
                if (keywords.any { lower.contains(it) }) {
                    lastPath = path
                    (if (isVideo) videoListener else imageListener)?.onShot(path)
                }
            }
        } catch (e: Exception) {
            error { e.toString() }
        }
    }
}
