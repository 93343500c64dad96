package com.cytavel.taskcenter.loader

import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity

/**
 * One task request of a loader: [start] sends it, a checked answer becomes the loader's result
 * ([loadSuspend], by default [createListener]) and goes to onResult; [onFinish] runs when it ends.
 */
abstract class LoadTask<T>(request: HBTaskRequest, listener: LoadListener?) : TaskRequester<T?>(request, listener) {

    fun start() = request()

    fun stop() = cancel()

    protected open fun onStart(reqInfo: HBTaskRequest) {}

    protected open suspend fun loadSuspend(result: HBTaskEntity): T? = createListener(result)

    protected open suspend fun createListener(entity: HBTaskEntity): T? = null

    protected open fun onFinish() {}

    final override fun onBeforeRequest(reqInfo: HBTaskRequest) = onStart(reqInfo)

    final override suspend fun loadData(taskInfo: HBTaskEntity): T? = loadSuspend(taskInfo)

    final override fun onLoadEnd() {
        super.onLoadEnd()
        onFinish()
    }
}
