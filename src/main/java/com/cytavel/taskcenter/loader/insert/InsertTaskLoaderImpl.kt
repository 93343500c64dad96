/*
 * Loads a dialog component and hands it to the listener once it is ready. load() builds a request
 * of the DIALOG component type and refuses it while a request is in flight or the dialog is
 * showing; otherwise it cancels any earlier task and starts a DslLoadTask. That task sets the
 * requesting flag in onStart and clears it in onFinish. It builds and loads a DslMediaAdapter in
 * loadSuspend, then passes an InsertTaskImpl to onInsertReady in onResult. cancel() and onDestroy
 * stop the task and drop the listener, so later callbacks reach nobody.
 */
package com.cytavel.taskcenter.loader.insert

import android.content.Context
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.failure.RequestFailure
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.ext.log
import com.cytavel.taskcenter.loader.BaseTaskLoader
import com.cytavel.taskcenter.loader.LoadResult
import com.cytavel.taskcenter.loader.LoadTask
import com.cytavel.taskcenter.loader.insert.callback.InsertTaskListener
import com.cytavel.taskcenter.loader.insert.widget.InsertTaskImpl
import com.cytavel.taskcenter.loader.listener.DefaultAdapterHolder
import com.cytavel.taskcenter.loader.listener.DslMediaAdapter
import com.cytavel.taskcenter.loader.listener.EntityTaskAdapter
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 组件弹框
 */
class InsertTaskLoaderImpl(context: Context,
    private val params: TaskParams,
    private var listener: InsertTaskListener?
) : BaseTaskLoader(context), InsertTaskLoader {

    private inner class DslLoadTask : LoadTask<DefaultAdapterHolder> {
        constructor(request: HBTaskRequest, listener: InsertTaskListener?) : super(
            request,
            listener
        )

        override fun onStart(reqInfo: HBTaskRequest) {
            super.onStart(reqInfo)
            requesting.set(true)
        }

        /**
         * Returns null without any report when getContext() gives null. A nonzero result from
         * loadMediaSuspend is reported as -102 to both the adapter and the listener.
         */
        override suspend fun loadSuspend(result: HBTaskEntity): DefaultAdapterHolder? {
            val target = getContext()
                ?: return null
            val taskAdapter = EntityTaskAdapter(result)
            taskAdapter.taskResult.componentType = dialogType
            val adapter = DslMediaAdapter(taskAdapter)
            val loader = adapter.createView(target)
            val ret = loader.loadMediaSuspend()
            // Only a result of exactly 0 counts as a successful load.
            if (ret == 0) return adapter
            taskAdapter.reportError(-102, "dsl load failed")
            listener?.onLoadFailed(-102, "dsl load failed")
            return null
        }

        override fun onResult(result: LoadResult<DefaultAdapterHolder>) {
            super.onResult(result)
            val controller = getContext() ?: return
            if (result.data == null) return
                // An existing InsertTaskImpl is kept and given the new holder, so the object the
                // listener got before stays valid and is delivered again. A new one is built only
                // on the first success.
                val task = insertTask?.apply { updateResult(result.data as DefaultAdapterHolder) }
                    ?: InsertTaskImpl(result.data as DefaultAdapterHolder, controller)
                listener?.onInsertReady(task)
                this@InsertTaskLoaderImpl.insertTask = task
        }

        override fun onFinish() {
            super.onFinish()
            requesting.set(false)
        }

    }

    private var loadTask: LoadTask<DefaultAdapterHolder>? = null
    private var insertTask: InsertTaskImpl? = null

    // 是否正在请求
    private val requesting = AtomicBoolean(false)

    override fun load() {
        val reqInfo = HBTaskRequest(params).apply {
            componentType = dialogType.value
        }
        // Both guards return before loadTask is touched, so a refused call leaves the running task
        // alone. Their codes, -104 while requesting and -105 while showing, go through
        // RequestFailure, not the listener.
        if (requesting.get()) {
            log("弹框组件正在发起请求，不允许发起第二次请求!")
            RequestFailure(reqInfo).notifyFailure(-104, "请求太频繁")
            return
        }
        if (insertTask?.isShowing == true) {
            log("弹框组件正在展示，不允许发起第二次请求!")
            RequestFailure(reqInfo).notifyFailure(-105, "任务弹框正在展示")
            return
        }
        // The earlier task is cancelled before its reference is replaced, so no untracked task can
        // still deliver results.
        loadTask?.cancel()
        loadTask = DslLoadTask(reqInfo, listener).apply {
            start()
        }
    }

    private val dialogType: ComponentType
        get() = ComponentType.DIALOG

    override fun cancel() {
        loadTask?.cancel()
        // After this, a later load() passes a null listener to the new task, and no readiness or
        // failure callbacks are delivered.
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

}
