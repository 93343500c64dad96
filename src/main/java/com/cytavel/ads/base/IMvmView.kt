package com.cytavel.ads.base

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * A view that lives with a screen: it observes the screen's lifecycle and keeps its view model
 * there.
 */
interface IMvmView : LifecycleObserver {

    /**
     * The screen the view is in (the first lifecycle owner among its context's wrappers), or the
     * process when the view has none.
     */
    fun getLifecycleOwner(): LifecycleOwner {
        var context: Context? = (this as View).context
        while (context != null) {
            if (context is LifecycleOwner) return context
            context = (context as? ContextWrapper)?.baseContext
        }
        return ProcessLifecycleOwner.get()
    }
}
