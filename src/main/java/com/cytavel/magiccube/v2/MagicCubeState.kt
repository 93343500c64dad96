/*
 * Holds the mutable state of one render: the stage number, the current style model, the JS engine,
 * the root layout node, the view config and a session-scoped config. A handler on the main looper
 * schedules work onto the UI thread. Delayed work is tagged with a message code, so callers can
 * cancel one group of messages or everything.
 */
package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.configs.ViewConfig
import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.node.LayoutNode
import com.cytavel.magiccube.v2.reports.session.PageLoadReporter

/**
 * 渲染的状态机，管理整体的渲染状态。
 */
class MagicCubeState {
    /**
     * 渲染状态标识，此状态标识着当前所处的阶段。
     */
    var stage: Int = 0

    /**
     * 屏幕当前数据模型。
     */
    var styleModel: StyleModel? = null

    /**
     * 用于与底层 JS 通信的桥接组件。
     */
    var jsBridge: JsEngine? = null

    /**
     * 视图节点的根节点，也代表着待渲染的根视图。
     */
    var rootNode: LayoutNode? = null

    /**
     * 魔方框架配置对象。
     */
    var config: ViewConfig? = null

    /**
     * 当前会话期间生效的全局魔方框架配置。
     */
    private var sessionConfig: ViewConfig? = null
    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread whatever
     * thread the caller is on.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    fun updateStyleModel(styleModel: StyleModel) {
        this.styleModel = styleModel
    }

    fun clearStyleModel() {
        this.styleModel = null
    }

    fun updateConfig(config: ViewConfig?) {
        this.config = config
    }

    fun getSessionConfig(): ViewConfig? {
        return this.sessionConfig
    }

    fun setSessionConfig(config: ViewConfig?) {
        this.sessionConfig = config
    }

    private fun noop() {
    }

    fun assignSessionConfig(config: ViewConfig?) {
        this.sessionConfig = config
    }

    fun isSameSession(session: PageLoadReporter): Boolean {
        // Gives false rather than null when there is no session config or it has no page load
        // reporter.
        return sessionConfig?.pageLoadReporter?.isSameSession(session) ?: false
    }

    fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    /**
     * Wrapping the runnable in a message with a what code lets cancelMessages remove exactly this
     * group later.
     */
    fun postDelayed(runnable: Runnable, what: Int, delay: Long) {
        val msg = Message.obtain(mainHandler, runnable)
        msg.what = what
        mainHandler.sendMessageDelayed(msg, delay)
    }

    fun cancelMessages(what: Int) {
        mainHandler.removeMessages(what)
    }

    /**
     * Removes every pending callback and message sent through this handler, including work posted
     * by runOnMainThread and postDelayed.
     */
    fun cancelAll() {
        mainHandler.removeCallbacksAndMessages(null)
    }
}
