/*
 * Tracks a load-and-expose cycle with flags and a counter. start() and show() open an exposure,
 * bump count and notify listener.onLoad. updateVisibility(true) closes the exposure, and isReady
 * is true only between those two steps while the controller is active. cancel() deactivates and
 * notifies the listener, while finish() clears the flags and reactivates.
 */
package com.cytavel.library.lego.helper

import com.cytavel.library.lego.core.ExposeTarget

/**
 * 加载状态管理
 */
class LoadStateController(
    var listener: ExposeTarget?,
    var enabled: Boolean = false
) {
    /** 正在加载中 */
    private var loading = false

    /** 页面曝光 */
    private var exposing = false
    private var exposed = false

    /** 是否 Active */
    private var active = false

    /**
     * Starts at 1. Because each start() or show() adds 1, count is 2 right after start() and 3
     * after one more show().
     */
    var count = 1
        private set

    private fun endLoad() {
        exposed = true
        exposing = false
    }

    private fun onBindCount() {
        count += 1
        listener?.onLoad()
    }

    fun updateVisibility(visible: Boolean) {
        when (visible) {
            // true closes the exposure, while false opens a new one through show() and bumps
            // count.
            true -> endLoad()
            false -> show()
        }
    }

    /**
     * 开始加载
     */
    fun start() {
        loading = true
        exposing = true
        exposed = false
        active = true
        count = 1
        // Bumping right after setting 1 means isFirst is false once start() returns.
        onBindCount()
    }

    fun show() {
        // 曝光
        exposing = true
        exposed = false
        onBindCount()
    }

    /**
     * 清除 loading 状态
     */
    fun clearLoading() {
        // 请求结束
        loading = false
    }

    /**
     * 是否可以使用
     */
    fun isReady(): Boolean = active && exposing && !exposed

    /**
     * True only before any start() or show(), or after reset() or restart().
     */
    val isFirst get() = count <= 1

    /**
     * 重置状态
     */
    fun reset() {
        // Only the counter is reset; the flags are left unchanged.
        count = 1
    }

    fun complete() {
        updateVisibility(true)
        listener?.onComplete()
    }

    fun restart() {
        //1. reset status
        reset()
        //2. set visibility true
        updateVisibility(true)
    }

    /**
     * 中断加载
     */
    fun cancel() {
        // isReady stays false until start() or finish() sets active again.
        active = false
        listener?.onCancel()
    }

    fun finish() {
        clearLoading()
        // active becomes true but exposing is false, so isReady stays false until the next show().
        exposed = false
        exposing = false
        active = true
    }
}
