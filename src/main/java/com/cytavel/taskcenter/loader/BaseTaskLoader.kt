package com.cytavel.taskcenter.loader

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

/**
 * A loader bound to the page that made it: it keeps the page weakly and, on a page with a
 * lifecycle, ends with it ([onDestroy]).
 */
abstract class BaseTaskLoader(context: Context) {
    private val contextRef = WeakReference(context)

    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                this@BaseTaskLoader.onDestroy()
            }
        })
    }

    fun getContext(): Context? = contextRef.get()

    open fun onDestroy() {}
}
