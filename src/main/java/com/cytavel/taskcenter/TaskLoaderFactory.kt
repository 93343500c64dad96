/*
 * Builds task loaders behind their interfaces, so callers never name the concrete classes. Both
 * methods pass the same Context and TaskParams through, and the listener is optional, defaulting
 * to null.
 */
package com.cytavel.taskcenter

import android.content.Context
import com.cytavel.taskcenter.loader.container.ContainerLoader
import com.cytavel.taskcenter.loader.container.ContainerTaskLoaderImpl
import com.cytavel.taskcenter.loader.container.callback.ContainerLoadListener
import com.cytavel.taskcenter.loader.insert.InsertTaskLoader
import com.cytavel.taskcenter.loader.insert.InsertTaskLoaderImpl
import com.cytavel.taskcenter.loader.insert.callback.InsertTaskListener

object TaskLoaderFactory {
    /**
     * Returns a container loader, passing the optional ContainerLoadListener straight to its
     * constructor.
     */
    fun createContainerLoader(context: Context, params: TaskParams, containerLoadListener: ContainerLoadListener? = null):ContainerLoader{
        return ContainerTaskLoaderImpl(context, params, containerLoadListener)
    }

    /**
     * Returns an insert loader, passing the optional InsertTaskListener straight to its
     * constructor.
     */
    fun createInsertLoader(context: Context, params: TaskParams,insertTaskListener: InsertTaskListener? = null):InsertTaskLoader{
        return InsertTaskLoaderImpl(context, params, insertTaskListener)
    }
}
