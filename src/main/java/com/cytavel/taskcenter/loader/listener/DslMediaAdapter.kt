/*
 * Wraps a TaskAdapter around a DSLMedia view that is built once, and passes the view's events on
 * to the task's listener. createView caches the view and registers this holder for its events.
 * updateAdapter swaps the adapter in the holder and in any view already built.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.widget.DSLMedia
import com.cytavel.taskcenter.loader.widget.IOnDSLMediaEventListener

/**
 * dsl media
 */
internal class DslMediaAdapter constructor(adapter: TaskAdapter) :
    DefaultAdapterHolder(adapter), IOnDSLMediaEventListener {

    private var dslMedia: MediaLoader? = null

    /**
     * @param context context
     */
    override fun createView(context: Context): MediaLoader {
        if (dslMedia == null) {
            DSLMedia(context, adapter).apply {
                registerDSLEventListener(this@DslMediaAdapter)
                dslMedia = this
            }
        }
        return dslMedia!!
    }

    /**
     * update adapter
     *
     * @param adapter adapter
     */
    override fun updateAdapter(adapter: TaskAdapter) {
        super.updateAdapter(adapter)
        dslMedia?.updateResultAdapter(adapter)
    }

    override fun onDSLEvent(eventName: String, params: Map<*, *>?) {
        // Anything the outside listener throws is swallowed, so a DSL event never sends an
        // exception back into the view.
        try {
            adapter.taskResult.params.listener?.onTaskEvent(eventName, params)
        } catch (_: Throwable) {
        }
    }

}
