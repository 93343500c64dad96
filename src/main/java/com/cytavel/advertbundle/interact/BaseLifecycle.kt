/*
 * Ties a helper to the lifecycle of its context when that context is a LifecycleOwner, mapping
 * resume, pause, stop and destroy events onto overridable hooks. The context is held weakly, and
 * on destroy the helper marks itself destroyed and stops observing.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.utils.LogUtils
import java.lang.ref.WeakReference

open class BaseLifecycle(context: Context) : LifecycleObserver {

    private var destroyed = false
    /**
     * Weak so the helper does not keep an activity alive; getContext returns null once the context
     * is collected.
     */
    private val contextRef = WeakReference<Context>(context)

    protected fun getContext(): Context? {
        return contextRef.get()
    }

    private val lifecycleOwner: LifecycleOwner?
        get() {
            val context = getContext()
            if (context is LifecycleOwner) {
                return context
            }
            return null
        }

    init {
        val owner = lifecycleOwner
        if (owner == null) {
            LogUtils.warn("context 建议使用 lifecycleOwner")
        }
        if (owner != null) {
            // Lifecycle observers must be added on the main thread, so calls from other threads
            // post the registration there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                owner.lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post {
                    owner.lifecycle.addObserver(this)
                }
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun innerResume() {
        onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun innerPause() {
        onPause()
    }

    @CallSuper
    protected open fun onDestroy() {
        LogUtils.debug("onDestroy")
        destroyed = true
        // Looks the owner up again through the weak reference; if the context is already gone, no
        // observer is removed.
        lifecycleOwner?.lifecycle?.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun innerStop() {
        onStop()
    }

    @CallSuper
    protected open fun onResume() {
        LogUtils.debug("onResume")
    }

    @CallSuper
    protected open fun onStop() {
        LogUtils.debug("onStop")
    }

    @CallSuper
    protected open fun onPause() {
        LogUtils.debug("onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun innerDestroy() {
        onDestroy()
    }
}
