package com.cytavel.bundlelibrary.phWeb.helper

import android.os.Handler
import android.os.SystemClock
import android.view.View
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import java.lang.ref.WeakReference

/**
 * Watches how the web container's page comes up: from start until the page has finished its
 * first load the status is STATUS_PENDING; then it is the container's offline status (1 served
 * from the offline package, 0 online) with the time it took. A page that is still not shown
 * after TIMEOUT_MS is reported as STATUS_TIMEOUT (a white screen).
 */
object OfflineMonitor {

    const val STATUS_PENDING = -1
    const val STATUS_TIMEOUT = -2
    const val TIMEOUT_MS = 10_000L

    private var url: String? = null
    private var pageView: WeakReference<View>? = null
    private var startTime = 0L
    private var offlineStatus = 0
    private var generation = 0

    @Volatile
    private var status = STATUS_PENDING

    @Volatile
    private var interval = 0L

    @JvmStatic
    fun start(url: String?, handler: Handler, pageView: View, offlineStatus: Int) {
        this.url = url
        this.pageView = WeakReference(pageView)
        this.offlineStatus = offlineStatus
        startTime = SystemClock.elapsedRealtime()
        status = STATUS_PENDING
        interval = 0L
        val current = ++generation
        handler.postDelayed({ if (current == generation) onTimeout() }, TIMEOUT_MS)
    }

    /** The page finished its load: the status becomes the offline status, once. */
    @JvmStatic
    fun onPageFinished() {
        if (status == STATUS_PENDING) {
            resolve(offlineStatus)
        }
    }

    @JvmStatic
    fun getStatus(): Int = status

    /** Milliseconds from start to the page's first load (or to the timeout). */
    @JvmStatic
    fun getInterval(): Long = interval

    private fun onTimeout() {
        if (status != STATUS_PENDING) {
            return
        }
        val shown = pageView?.get()?.visibility == View.VISIBLE
        resolve(if (shown) offlineStatus else STATUS_TIMEOUT)
        if (!shown) {
            val event = UbtCustomEvent("hitch_new_offline_h5_white_screen", "hitch")
            event.put("url", url)
            UbtTracker.getInstance().track(event)
        }
    }

    private fun resolve(result: Int) {
        interval = SystemClock.elapsedRealtime() - startTime
        status = result
    }
}
