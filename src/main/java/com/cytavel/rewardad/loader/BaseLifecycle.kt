/*
 * Ties an object to the lifecycle of its context when that context is itself a LifecycleOwner,
 * routing destroy, pause, resume and stop events to overridable handle methods. The context is
 * held weakly, so the object does not keep an Activity alive and context may read null.
 * Registration happens in the constructor, directly on the main thread or posted there otherwise,
 * and handleDestroy removes the observer again.
 */
package com.cytavel.rewardad.loader

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.rewardad.ext.logWarn
import java.lang.ref.WeakReference

/**
 * 生命周期管理基类
 *
 * 封装了 Activity/Fragment 生命周期的观察逻辑，
 * 子类只需重写需要的生命周期方法即可。
 *
 * 使用方式：
 * ```
 * class MyLifecycle(context: Context) : BaseLifecycle(context) {
 *     override fun handlePause() {
 *         // 自定义暂停逻辑
 *     }
 * }
 * ```
 */
open class BaseLifecycle(context: Context) : LifecycleObserver {

    private var destroyed = false
    private val contextRef: WeakReference<Context> = WeakReference(context)

    init {
        val owner = findLifecycleOwner()
        if (owner == null) {
            logWarn("context 建议使用 lifecycleOwner")
        }

        owner?.let {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                it.lifecycle.addObserver(this)
            } else {
                // Lifecycle.addObserver must run on the main thread, so other threads post it; the
                // observer is then attached only after this constructor has returned.
                Handler(Looper.getMainLooper()).post { addObserverOnMain(it, this) }
            }
        }
    }

    private fun addObserverOnMain(owner: LifecycleOwner, observer: BaseLifecycle) {
        owner.getLifecycle().addObserver(observer)
    }

    /**
     * Only a context that directly implements LifecycleOwner counts; a wrapped or already
     * collected context yields null.
     */
    private fun findLifecycleOwner(): LifecycleOwner? {
        // context 直接实现了 LifecycleOwner 时返回它
        contextRef.get()?.let { context ->
            if (context is LifecycleOwner) {
                return context
            }
        }
        return null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun innerDestroy() {
        handleDestroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun innerPause() {
        handlePause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun innerResume() {
        handleResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun innerStop() {
        handleStop()
    }

    /**
     * 获取上下文
     */
    protected val context: Context?
        get() = contextRef.get()

    /**
     * 处理销毁
     */
    protected open fun handleDestroy() {
        logDebug("onDestroy")
        destroyed = true
        // An override that skips super leaves the observer registered.
        findLifecycleOwner()?.lifecycle?.removeObserver(this)
    }

    /**
     * 处理恢复
     */
    protected open fun handleResume() {
        logDebug("onResume")
    }

    /**
     * 处理停止
     */
    protected open fun handleStop() {
        logDebug("onStop")
    }

    /**
     * 处理暂停
     */
    protected open fun handlePause() {
        logDebug("onPause")
    }
}
