/*
 * Shows a floating CSEntryView at the bottom-right corner of whichever activity is in the
 * foreground, driven by the CSEntry passed to setData. setData stores the entry, resets any
 * earlier callbacks and timer, then registers activity lifecycle callbacks when the entry is
 * displayable. Each resume weakly records the activity and, 500 ms later, adds the view to its
 * decor view; each pause removes it. If disappearAfter is positive, a coroutine calls clear after
 * that delay, which unregisters the callbacks and removes the view. All state lives in this
 * singleton's fields and is shared by every caller.
 */
package com.cytavel.userbundle.business.cs

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.component.logger.Logger
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.userbundle.business.cs.model.CSEntry
import com.cytavel.userbundle.business.cs.view.CSEntryView
import com.cytavel.userbundle.utils.ApplicationHolder
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CSEntryManager {
    /**
     * Marks the added view so showView adds at most one per decor view and removeView can find it
     * again.
     */
    private const val VIEW_TAG = "user_CSEntryView"
    /**
     * Holds the most recently resumed activity; showView and removeView both act on this one
     * activity.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var lifecycleCallbacks: ActLifecycle? = null
    private var cachedBottomMargin: Int? = null

    /**
     * Converts 149 dp once and reuses the pixel value for every later activity, assuming all share
     * the first context's density.
     */
    private fun getBottomMargin(context: Context): Int {
        var margin = cachedBottomMargin
        if (margin == null) {
            margin = DensityUtils.dp2px(context, 149f)
            cachedBottomMargin = margin
        }
        return margin
    }

    private var entry: CSEntry? = null
    private var disappearJob: Job? = null

    private val coroutineSupport = CoroutineScopeHolder()

    class ActLifecycle : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {
            removeView()
        }

        override fun onActivityResumed(activity: Activity) {
            activityRef = WeakReference(activity)

            // showView reads activityRef only after the delay, so if another activity resumed in
            // the meantime the view goes to the newer one.
            coroutineSupport.launch {
                delay(500)
                showView()
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {

        }
    }

    private fun registerLifecycle() {
        // Guards against registering a second set of callbacks, which would double every show and
        // remove.
        if (lifecycleCallbacks != null) {
            return
        }
        val callbacks = ActLifecycle()
        lifecycleCallbacks = callbacks
        ApplicationHolder.app().registerActivityLifecycleCallbacks(callbacks)
        Logger.d("注册监听", "csentry")
    }

    private fun unregisterLifecycle() {
        Logger.d("removeAllCallbacks $lifecycleCallbacks", "csentry")
        lifecycleCallbacks?.let {
            ApplicationHolder.app()
                .unregisterActivityLifecycleCallbacks(it)
        }
        lifecycleCallbacks = null
    }

    private fun showView() {
        // Entry and its display flag are re-read here because setData may have replaced them
        // during the 500 ms delay.
        val e = entry ?: return
        if (!e.display) {
            return
        }

        val act = activityRef?.get() ?: return
        try {
            if (act.isFinishing) {
                return
            }
            val decorView = act.window?.decorView as? ViewGroup ?: return
            // Exposure is reported before the tag check, so each resume that reaches this point
            // reports again even when the view is already attached.
            CSEntryTracker.trackExpose(e)
            if (decorView.findViewWithTag<CSEntryView>(VIEW_TAG) == null) {
                val view = CSEntryView(act)
                view.populate(e)
                val lp =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.RIGHT or Gravity.BOTTOM,
                    )
                lp.bottomMargin = getBottomMargin(act)
                lp.rightMargin = 0
                view.tag = VIEW_TAG
                decorView.addView(view, lp)
            }
        } catch (e: Exception) {
            CSEntryTracker.trackException(e)
            e.printStackTrace()
        }
    }

    private fun removeView() {
        Logger.d("removeView", "csentry")
        try {
            val act = activityRef?.get()
            // Returns quietly when the activity has been collected or has no decor view.
            val decorView = act?.window?.decorView as? ViewGroup ?: return
            val view = decorView.findViewWithTag<CSEntryView>(VIEW_TAG)
            if (view != null) {
                decorView.removeView(view)
            }
        } catch (e: Exception) {
            CSEntryTracker.trackException(e)
            e.printStackTrace()
        }
    }

    fun clear() {
        unregisterLifecycle()
        removeView()
    }

    fun setData(data: CSEntry?) {
        if (data == null) {
            return
        }
        entry = data
        CSEntryTracker.trackEntryArrive(data)
        // Unregistering first lets registerLifecycle install fresh callbacks; these fire on the
        // next resume, not for an activity that is already resumed.
        unregisterLifecycle()
        // Cancels the previous entry's timer so an older disappearAfter cannot clear this newer
        // entry.
        disappearJob?.cancel()
        disappearJob = null

        if (data.display) {
            // delay takes milliseconds, so a value of 3000 calls clear three seconds after this
            // call; zero or negative keeps the entry until setData or clear runs again.
            if (data.disappearAfter > 0) {
                disappearJob = coroutineSupport.launch {
                    delay(data.disappearAfter)
                    withContext(Dispatchers.Main) {
                        clear()
                    }
                }
            }
            registerLifecycle()
        } else {
            // Callbacks were already unregistered above, so this only detaches a view that is
            // still showing.
            removeView()
        }
    }
}
