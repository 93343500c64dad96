/*
 * Watches the MediaStore video tables, both internal and external, and passes each change to
 * ScreenShotEventDispatcher with the content URI, the tracked activity and the time listening
 * began. A single lazily created instance is shared through instance(). registerObserver holds the
 * activity weakly and registers both observers to run on the main thread. stopListen clears the
 * activity and unregisters the observers only when a registration is recorded.
 */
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

internal class ScreenShotVideoMonitor: ScreenShotLogger {

  /**
   * Held through Weak so the monitor does not keep the activity alive, and observers read it when
   * a change arrives.
   */
  private var activity: Activity? by Weak { null }

  private var internalObserver: MediaContentObserver? = null
  private var externalObserver: MediaContentObserver? = null

  private val uiHandler = Handler(Looper.getMainLooper())

  private var startListenTime = 0L
    private set(value) {
      field = value
      info { "startListenTime change to $value" }
    }

  private var isHasScreenShotListen = false

  /**
   * Each observer is unregistered in its own try block, so a failure on the first still lets the
   * second be removed and the state reset.
   */
  private fun unregisterObserver(activity: Activity) {
    try {
      internalObserver?.let {
        activity.contentResolver.unregisterContentObserver(it)
      }
    } catch (e: Exception) {
      error { e.toString() }
    }
    internalObserver = null

    try {
      externalObserver?.let {
        activity.contentResolver.unregisterContentObserver(it)
      }
    } catch (e: Exception) {
      error { e.toString() }
    }

    externalObserver = null
    info { "[$activity] Stop listen" }
    isHasScreenShotListen = false
    startListenTime = 0L
  }

  fun registerObserver(weakActivity: WeakReference<Activity>) {
    weakActivity.get()?.let {
      this.activity = it
    }
    internalObserver =
      MediaContentObserver(
        MediaStore.Video.Media.INTERNAL_CONTENT_URI,
        uiHandler
      )
    externalObserver =
      MediaContentObserver(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        uiHandler
      )
    startListenTime = System.currentTimeMillis()

    internalObserver?.let {
      // Descendant URIs trigger onChange only above API 28; on older versions only changes
      // reported on the table URI itself do.
      activity?.applicationContext?.contentResolver?.registerContentObserver(
        MediaStore.Video.Media.INTERNAL_CONTENT_URI,
        Build.VERSION.SDK_INT > 28,
        it
      )
    }

    externalObserver?.let {
      activity?.applicationContext?.contentResolver?.registerContentObserver(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        Build.VERSION.SDK_INT > 28,
        it
      )
    }

    info { "[$activity] start listen" }
    isHasScreenShotListen = true
  }

  fun stopListen(weakActivity: WeakReference<Activity>) {
    weakActivity.get()?.run {
      // Cleared before unregistering, so a change delivered afterwards passes a null activity.
      activity = null
      info { "Activity[$this]: Try to stop screen shot listener: isHasScreenShotListen: $isHasScreenShotListen " }
      if (isHasScreenShotListen) {
        unregisterObserver(this)
      }
    }
  }

  companion object {

    private val monitor by lazy {
      ScreenShotVideoMonitor()
    }

    fun instance() = monitor
  }

  inner class MediaContentObserver(
    private val contentUri: Uri,
    handler: Handler) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean) {
      super.onChange(selfChange)
      info { "MediaContentObserver onChange" }
      // startListenTime is read when the change arrives, so it is 0 after unregisterObserver has
      // reset it.
      ScreenShotEventDispatcher.handleMediaContentChange(contentUri, activity, startListenTime)
    }
  }
}
