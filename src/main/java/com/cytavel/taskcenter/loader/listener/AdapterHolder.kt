package com.cytavel.taskcenter.loader.listener

import android.content.Context

/**
 * adapter holder
 */
open class AdapterHolder constructor(
    /**
     * result adapter
     */
    var adapter: TaskAdapter
) {

    /**
     * @param context context
     */
    open fun createView(context: Context): MediaLoader? = null

    /**
     * update adapter
     *
     * @param adapter adapter
     */
    open fun updateAdapter(adapter: TaskAdapter) {
        // Only swaps the reference. Subclasses that hand the adapter to a view must forward the
        // new one themselves.
        this.adapter = adapter
    }

}
