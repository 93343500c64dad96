/*
 * Task result that shows a DSLMedia and forwards its DSL events to the task event listener held in
 * the current adapter's result bean.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.widget.DSLMedia
import com.cytavel.taskcenter.loader.widget.IOnDSLMediaEventListener

class DSLTaskResult(adapter: IResultAdapter) : TaskResult(adapter), IOnDSLMediaEventListener {

    private var media: IMedia? = null

    override fun getMedia(context: Context): IMedia {
        // The media is created once, with the context of the first call; later calls return that
        // same instance whatever context they pass.
        if (media == null) {
            val dslMedia = DSLMedia(context, resultAdapter)
            dslMedia.registerDSLEventListener(this)
            media = dslMedia
        }
        return media!!
    }

    override fun setResultAdapter(adapter: IResultAdapter) {
        super.setResultAdapter(adapter)
        // The media is null until getMedia has run, so an adapter set before then reaches the
        // media only when it is built.
        media?.updateResultAdapter(adapter)
    }

    override fun onDSLEvent(eventName: String, params: Map<*, *>?) {
        try {
            // The listener is looked up on each event, so it always comes from whichever adapter
            // is current.
            val listener = resultAdapter.getResultBean().params.taskEventListener
            listener?.onTaskEvent(eventName, params)
        } catch (e: Throwable) {
            // errors from the forwarded listener are ignored
        }
    }
}
