/*
 * Builds a task request for the VIEW component, runs it as a ContainerLoadTask and passes a
 * successful result to the listener. Each load stores the params, stops any running task, stamps
 * the request with the component type and starts a new task; reload repeats this with the stored
 * params. cancel stops the task and clears `listener`, and the next load restores it from
 * boundListener, so a cancelled loader can be loaded again. onDestroy runs cancel.
 */
package com.cytavel.taskcenter.loader.container

import android.content.Context
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.loader.BaseTaskLoader
import com.cytavel.taskcenter.loader.LoadResult
import com.cytavel.taskcenter.loader.LoadTask
import com.cytavel.taskcenter.loader.container.callback.ContainerLoadListener
import com.cytavel.taskcenter.loader.listener.DefaultAdapterHolder
import com.cytavel.taskcenter.loader.listener.DslMediaAdapter
import com.cytavel.taskcenter.loader.listener.EntityTaskAdapter
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity

/**
 * loader实现
 *
 */
internal class ContainerTaskLoaderImpl(context: Context, private var params: TaskParams, private var listener: ContainerLoadListener?) : BaseTaskLoader(context), ContainerLoader {
    private var task: LoadTask<DefaultAdapterHolder>? = null
    /**
     * Keeps the constructor listener so load can restore `listener` after cancel has set it to
     * null.
     */
    private val boundListener: ContainerLoadListener? = listener

    override fun reload() {
        load(params)
    }

    override fun load(params: TaskParams) {
        this.params = params
        listener = boundListener
        // The old task is stopped before its reference is overwritten, because after that nothing
        // here can reach it to stop it.
        task?.stop()
        val request = HBTaskRequest(params).apply {
            componentType = this@ContainerTaskLoaderImpl.getComponentType().value
        }
        // The task is also given the listener, but onResult below reads the outer `listener`
        // field, so a success that arrives after cancel does not reach it.
        task = ContainerLoadTask(request, listener)
        task?.start()
    }

    override fun cancel() {
        task?.stop()
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    private fun getComponentType(): ComponentType {
        return ComponentType.VIEW
    }

    private inner class ContainerLoadTask(private val request: HBTaskRequest, listener: ContainerLoadListener?) :
        LoadTask<DefaultAdapterHolder>(request, listener) {
        override fun onResult(taskResult: LoadResult<DefaultAdapterHolder>) {
            super.onResult(taskResult)
            val context = this@ContainerTaskLoaderImpl.getContext()
            // Success is delivered only while the loader still has a context and the result has
            // data; otherwise nothing is reported from here.
            if (context != null && taskResult.data != null) {
                this@ContainerTaskLoaderImpl.listener?.onLoadSuccess(taskResult.data!!)
            }
        }

        /**
         * Wraps the entity in an EntityTaskAdapter, tags its task result with the same VIEW type
         * used for the request, then wraps that in a DslMediaAdapter to make the holder.
         */
        override suspend fun createListener(entity: HBTaskEntity): DefaultAdapterHolder {
            return DslMediaAdapter(EntityTaskAdapter(entity).apply {
                taskResult.componentType = this@ContainerTaskLoaderImpl.getComponentType()
            })
        }
    }
}
