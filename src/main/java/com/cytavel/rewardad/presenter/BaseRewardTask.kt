package com.cytavel.rewardad.presenter

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

/**
 * A reward task bound to the screen that runs it: released when that screen is destroyed (or
 * when [release] is called first).
 */
abstract class BaseRewardTask(context: Activity) {

    private val contextRef = WeakReference(context)

    private val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            release()
        }
    }

    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(observer)
    }

    fun getContext(): Activity? = contextRef.get()

    fun release() {
        (contextRef.get() as? LifecycleOwner)?.lifecycle?.removeObserver(observer)
        onDestroy()
    }

    protected open fun onDestroy() {
    }
}
