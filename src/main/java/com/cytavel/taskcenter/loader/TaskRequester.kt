/*
 * Fetches task data from the task service in a coroutine, checks the returned map and wraps the
 * usable part in an HBTaskEntity for a subclass to finish loading. request() drives the flow:
 * onBeforeRequest runs on the caller's thread, then the coroutine queries, validates and calls
 * onRequestSuccess on the main thread. That step runs loadData and passes the result to onResult.
 * Failures go to the tracker and the optional listener. onLoadEnd fires after every outcome,
 * including cancellation.
 */
package com.cytavel.taskcenter.loader

import android.os.Handler
import android.os.Looper

import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.taskcenter.ext.log
import com.cytavel.taskcenter.reports.HBTaskTracker
import com.cytavel.taskcenter.service.execute
import com.cytavel.taskcenter.service.api.ServiceFactory
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class TaskRequester<T>(
    private val reqInfo: HBTaskRequest,
    private val onLoaderListener: LoadListener? = null
) {
    /**
     * Built from the same request and used only for failure and error reports.
     */
    private val tracker = HBTaskTracker(reqInfo)
    private val coroutineSupport = CoroutineScopeHolder()
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    protected open fun onBeforeRequest(reqInfo: HBTaskRequest) {}

    protected open fun onResult(result: SuccessResult<T>) {

    }

    abstract suspend fun loadData(taskInfo: HBTaskEntity): T

    fun request() {
        // Runs synchronously, before the coroutine is launched.
        onBeforeRequest(reqInfo)

        coroutineSupport.launch {
            try {
                val response = execute(
                    ServiceFactory.getTaskService().queryTasks(reqInfo),
                    null,
                    action = reqInfo.action
                )

                // Data that is not a map becomes null here and is reported as empty below, but
                // only after a server failure has been reported with the server's own message.
                val data = response.data as? Map<String, Any?>
                if (!response.isSuccess) {
                    onRequestFailed(response.code, response.msg)
                    return@launch
                }
                // When the server message is blank, a fixed message is sent instead.
                if (data.isNullOrEmpty()) {
                    log("任务组件没有数据返回!!")
                    onRequestFailed(
                        response.code,
                        if (response.msg.isNullOrBlank()) "任务组件没有数据返回!!" else response.msg
                    )
                    return@launch
                }

                val displayStyleLink = data["displayStyleLink"] as? String
                val unionTaskGroup = data["unionTaskGroup"] as? Map<String, Any?>
                val taskList = data["taskList"] as? List<*>

                if (displayStyleLink.isNullOrBlank()) {
                    onRequestFailed(response.code, "displayStyleLink 是空")
                    return@launch
                }
                // One non-empty source is enough: for example, data holding only a taskList
                // passes, and all of the data is copied below.
                if (unionTaskGroup.isNullOrEmpty() && taskList.isNullOrEmpty()) {
                    onRequestFailed(response.code, "数据格式异常！")
                    return@launch
                }
                // Without a union task group the whole response data is used
                val realData = HashMap<String, Any?>()
                if (!unionTaskGroup.isNullOrEmpty()) {
                    // With a union group, only its entries are kept, so top-level keys such as
                    // taskList are dropped.
                    realData.putAll(unionTaskGroup)
                } else {
                    realData.putAll(data)
                }
                val taskEntity = HBTaskEntity()
                taskEntity.reqInfo = reqInfo
                taskEntity.displayStyleLink = displayStyleLink
                taskEntity.unionTaskGroup = realData

                // Makes loadData and onResult run on the main thread; withContext suspends, so
                // finally waits until success handling ends.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    withContext(Dispatchers.Main) {
                        onRequestSuccess(taskEntity)
                    }
                } else {
                    onRequestSuccess(taskEntity)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                // Cancellation is not reported as an error, but onLoadEnd still runs; exceptions
                // from loadData or onResult land here too.
                if (throwable !is CancellationException) {
                    onRequestError(throwable)
                }
            } finally {
                onLoadEnd()
            }
        }
    }

    protected open suspend fun onRequestSuccess(taskEntity: HBTaskEntity) {
        val result = loadData(taskEntity)
        val underlineResult = SuccessResult<T>()
        underlineResult.taskEntity = taskEntity
        underlineResult.data = result

        onResult(underlineResult)
    }

    protected open fun onRequestFailed(code: Int, msg: String?) {
        tracker.trackFailed(code, msg)
        onLoaderListener?.onLoadFailed(code, msg)
    }

    protected open fun onRequestError(e: Throwable) {
        tracker.trackError(e)

        // -101 marks a thrown exception rather than a server code.
        onLoaderListener?.onLoadFailed(-101, e.message)
    }

    protected open fun onLoadEnd() {
        onLoaderListener?.onLoadEnd()
    }

    fun cancel() = coroutineSupport.cancel()
}
