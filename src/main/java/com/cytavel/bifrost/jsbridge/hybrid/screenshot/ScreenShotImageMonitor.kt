package com.cytavel.bifrost.jsbridge.hybrid.screenshot

import android.app.Activity
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils.ScreenShotLogger
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils.Weak
import java.lang.ref.WeakReference

/**
 * Watches the media store's images (internal and external) for new screenshots, the way
 * ScreenShotVideoMonitor watches its videos; each change goes to ScreenShotEventDispatcher.
 */
internal class ScreenShotImageMonitor : ScreenShotLogger {

    private var activity: Activity? by Weak { null }

    private val observers = mutableListOf<ContentObserver>()

    private val uiHandler = Handler(Looper.getMainLooper())

    private var startListenTime = 0L

    fun registerObserver(weakActivity: WeakReference<Activity>) {
        val current = weakActivity.get() ?: return
        activity = current
        unregisterObserver(current)
        startListenTime = System.currentTimeMillis()
        for (uri in listOf(MediaStore.Images.Media.INTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            val observer = object : ContentObserver(uiHandler) {
                override fun onChange(selfChange: Boolean) {
                    ScreenShotEventDispatcher.handleMediaContentChange(uri, activity, startListenTime)
                }
            }
            current.applicationContext.contentResolver.registerContentObserver(uri, Build.VERSION.SDK_INT > 28, observer)
            observers.add(observer)
        }
        info { "[$current] start listen" }
    }

    fun stopListen(weakActivity: WeakReference<Activity>) {
        weakActivity.get()?.let {
            activity = null
            unregisterObserver(it)
        }
    }

    private fun unregisterObserver(activity: Activity) {
        observers.forEach {
            try {
                activity.applicationContext.contentResolver.unregisterContentObserver(it)
            } catch (e: Exception) {
                error { e.toString() }
            }
        }
        observers.clear()
        startListenTime = 0L
    }

    companion object {
        private val monitor by lazy { ScreenShotImageMonitor() }

        fun instance() = monitor
    }
}
