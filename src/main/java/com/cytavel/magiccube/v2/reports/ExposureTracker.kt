/*
 * Turns a view's on-screen state, checked on every pre-draw pass, into exposure callbacks.
 * startTracking registers the tracker as a pre-draw listener; onPreDraw then starts or stops an
 * exposure from the visible rectangle and threshold, while the visibility setters and stopTracking
 * can only end one. The exposed flag and start time let each exposure report at most once: at its
 * start with 0 when no minimum duration is set, otherwise at its end with its length.
 */
package com.cytavel.magiccube.v2.reports

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 控件曝光监测
 */
class ExposureTracker(private val view: View) : ViewTreeObserver.OnPreDrawListener {

    /** 依赖的父容器是否可见 */
    private var parentVisible = true
    /** 是否可见 */
    private var contentVisible = true
    /** 可见/曝光的比例阈值 */
    private var threshold = 0F
    /** 曝光开始的时间 */
    private var exposureStartTime = 0L
    /** 是否已经曝光 */
    private var exposed = false
    /** 是否开始检测控件 */
    private var tracking = false
    /** 曝光时长阈值，这里是ms */
    private var minDurationMs = 0
    /** 记录可见部分的矩形区域 */
    private val visibleRect = Rect()
    /** 曝光监测的上报回调 */
    private var callback: ExposureCallback? = null

    /** 开始监测是否达到曝光条件 */
    fun startTracking() {
        tracking = true
        // 注入监听器
        view.viewTreeObserver.addOnPreDrawListener(this)
    }

    /** 更新曝光的比例阈值 */
    fun setThreshold(threshold: Float) {
        this.threshold = threshold
    }

    /**
     * 设置曝光的统计阈值，单位：ms
     */
    fun setMinDuration(milliseconds: Int) {
        minDurationMs = milliseconds
    }

    /** 设置曝光回调实现 */
    fun setCallback(callback: ExposureCallback) {
        this.callback = callback
    }

    /**
     * 依赖的父容器是否可见：
     * 1. 页面不可见，控件也不可见
     * 2. 页面可见，控件不可见
     */
    fun setParentVisible(parentVisible: Boolean) {
        this.parentVisible = parentVisible
        // Passing true does not start an exposure here; that waits for the next onPreDraw.
        if (!parentVisible) stopExposure()
    }

    /** 手动停止检测 */
    fun stopTracking() {
        // Cleared before stopExposure so that no further exposure is started.
        tracking = false
        view.viewTreeObserver.removeOnPreDrawListener(this)
        // Ends any running exposure so its duration can still be reported after the listener is
        // removed.
        stopExposure()
    }

    /**
     * Same rule as setParentVisible: false ends a running exposure at once, true only matters from
     * the next pre-draw pass.
     */
    fun setContentVisible(visibility: Boolean) {
        contentVisible = visibility
        if (!visibility) stopExposure()
    }

    /**
     * 监听曝光状态：控件的可见比例是否达到阈值
     *
     * - 在绘制流程的 `draw()` 方法开始前间介入监测
     * - 界面开始绘制时，系统会调用这个方法
     */
    override fun onPreDraw(): Boolean {
        // ①判断view是否有效且未被屏蔽
        if (!view.getLocalVisibleRect(visibleRect) || !view.isShown) {
            // 停止曝光监测，标记为未知或不可见状态
            stopExposure()
            // 隐藏/不可见，继续绘制
            return true
            // ②判断可见区域是否达到阈值
        } else if (threshold > 0F
            && (Math.abs(visibleRect.bottom - visibleRect.top) <= view.height * threshold
                    || Math.abs(visibleRect.right - visibleRect.left) <= view.width * threshold)
        ) {
            // With threshold 0.5 on a 200px tall view, 100px visible stops exposure and 101px can
            // start it; a threshold of 0 skips this check.
            stopExposure()
        } else {
            startExposure()
        }
        // 往下继续绘制view树
        return true
    }

    /**
     * 开始曝光：
     * 1. 必须开始追踪检测控件
     * 2. 依赖的父容器必须可见
     * 3. 当前控件必须可见
     * 4. 当前控件是否已经曝光
     */
    private fun startExposure() {
        // “如果”未开启追踪、或者已经曝光，则不需要走下面逻辑
        if (!tracking || !parentVisible || !contentVisible || exposed) return
        // 不立即上报曝光，先记录曝光开始事件
        exposed = true
        exposureStartTime = System.currentTimeMillis()
        // 没有设置阈值，每次曝光都上报
        if (minDurationMs == 0) {
            callback?.onExposure(0)
        }
    }

    /**
     * 停止曝光：进入不可见/不可监测的状态
     */
    private fun stopExposure() {
        // “如果”未曝光，则不需要走下面逻辑
        if (!exposed) return

        exposed = false
        // The exposure must last strictly longer than minDurationMs: with 1000, an exposure of
        // 1000 ms reports nothing and one of 1500 ms reports 1500.
        val duration = System.currentTimeMillis() - exposureStartTime
        // 设置了曝光上报的阈值
        if (minDurationMs > 0 && duration > minDurationMs) {
            // 计算达到曝光条件的总时长
            callback?.onExposure(duration.toInt())
        }
    }
}
