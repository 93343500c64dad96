/*
 * Frame layout that loads task data through a container loader, shows the resulting media view as
 * its child, and makes itself visible or hidden based on the outcome. On success, load passes the
 * result to bindResult, which merges the holder, creates the media view and loads it in a
 * coroutine. load and bindResult both store the result callback in one shared field, so the
 * callback passed last receives the events. If the view is detached while that coroutine is
 * running, the job is cancelled and the last holder is bound again when the view is reattached.
 */
package com.cytavel.taskcenter.loader.container.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.easy.expose.ExposureFrameLayout
import com.cytavel.magiccube.v2.reports.ExposureCallback
import com.cytavel.taskcenter.TaskLoaderFactory
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.TaskTracker
import com.cytavel.taskcenter.ext.recycle
import com.cytavel.taskcenter.loader.container.ContainerLoader
import com.cytavel.taskcenter.loader.container.callback.ContainerCallback
import com.cytavel.taskcenter.loader.container.callback.ContainerLoadListener
import com.cytavel.taskcenter.loader.listener.DefaultAdapterHolder
import com.cytavel.taskcenter.loader.listener.Releasable
import com.cytavel.throttle.ViewUtils2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 任务中心业务方使用视图，负责加载视图、并维护视图的生命周期
 *
 */
class TaskCenterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ExposureFrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the scope in which bindResult launches media loading.
     */
    private val support = CoroutineScopeHolder()
    /**
     * Gives each added media view full width, its own height and horizontal centering.
     */
    private val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        gravity = Gravity.CENTER_HORIZONTAL
    }
    private var loader: ContainerLoader? = null
    private var taskResult: DefaultAdapterHolder? = null
    private var mOnContainerListener: ContainerCallback? = null
    private var mediaJob: Job? = null
    private var lastBound: DefaultAdapterHolder? = null
    private var rebindOnAttach = false

    /**
     * Reads the status from the task result of the held holder's adapter; null until a result has
     * been bound.
     */
    val taskStatus: String?
        get() {
            val taskResultBean = this.taskResult?.adapter?.taskResult
            return taskResultBean?.taskStatus
        }

   /**
     * 绑定任务数据结果
     */
    fun bindResult(taskResult: DefaultAdapterHolder, mOnContainerListener: ContainerCallback? = null) {
        TaskTracker.track()
        setExposureCallback(ExposureCallbackImpl(taskResult))
        this.mOnContainerListener = mOnContainerListener
        // Stores the incoming holder for a rebind on reattach, even though the held holder may be
        // a different object.
        lastBound = taskResult
        // The first holder is kept; later ones only push their adapter into it, so every later
        // view is created from that first holder.
        if (this.taskResult != null) {
            this.taskResult?.updateAdapter(taskResult.adapter)
        } else {
            this.taskResult = taskResult
        }
        // createView may return null, and then nothing is loaded and no callback fires.
        val iMedia = this.taskResult!!.createView(context)
        iMedia?.let {
            val mediaView = iMedia.getMediaView()
            // Kept so onDetachedFromWindow can tell whether a load is still running and cancel it.
            mediaJob = support.launch {
                val code = iMedia.loadMediaSuspend()
                val currentView = getChildAt(0)
                // 当前子视图不是该媒体视图时才替换
                if (childCount != 1 || mediaView != currentView) {
                    // Children are also replaced when there are several of them, but release is
                    // called only when the current child is a different view, so a reused media
                    // view is not released.
                    if (mediaView != currentView) {
                        (currentView as? Releasable)?.release()
                    }
                    this@TaskCenterView.removeAllViews()
                    mediaView.recycle()
                    this@TaskCenterView.addView(mediaView, lp)
                }
                // Only code 0 counts as success; any other code is reported as -102 to both the
                // adapter and the callback, and the view is then hidden.
                if (code == 0) {
                    handleSuccess()
                    this@TaskCenterView.mOnContainerListener?.onSuccess()
                } else {
                    taskResult.adapter.reportError(-102, "dsl load failed")
                    this@TaskCenterView.mOnContainerListener?.onFailure(-102, "dsl load failed")
                    handleFailed()
                }
            }
        }
    }

    /**
     * 任务接口加载
     */
    fun load(params: TaskParams, mOnContainerListener: ContainerCallback? = null) {
        this.mOnContainerListener = mOnContainerListener
        // The loader is created once with the first params; later calls reuse it and only pass new
        // params to load.
        if (loader == null) {
            loader = TaskLoaderFactory.createContainerLoader(context, params, object : ContainerLoadListener.EmptyLoadListener() {
                override fun onLoadFailed(code: Int, message: String?) {
                    this@TaskCenterView.mOnContainerListener?.onFailure(code, message)
                    // A failed request hides the whole view.
                    handleFailed()
                }

                override fun onLoadSuccess(result: DefaultAdapterHolder) {
                    bindResult(result, this@TaskCenterView.mOnContainerListener)
                }
            })
        }
        loader?.load(params)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (rebindOnAttach) {
            rebindOnAttach = false
            // Binds the last holder and callback again, which recreates and reloads the media
            // view.
            lastBound?.let { bindResult(it, mOnContainerListener) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A rebind is only scheduled when a load was cut short; a finished load keeps its attached
        // view.
        if (mediaJob?.isActive == true) {
            mediaJob?.cancel()
            rebindOnAttach = true
        }
    }

    private fun handleFailed() {
        ViewUtils2.setVisible(this@TaskCenterView, false)
    }

    private fun handleSuccess() {
        ViewUtils2.setVisible(this@TaskCenterView, true)
    }

    /**
     * Forwards exposure to the adapter's onShowed and ignores the exposure time; each bindResult
     * installs a new one for its holder.
     */
    class ExposureCallbackImpl(private val taskResult: DefaultAdapterHolder) : ExposureCallback {
        override fun onExposure(exposureTimeMs: Int) {
            taskResult.adapter.onShowed()
        }
    }
}
