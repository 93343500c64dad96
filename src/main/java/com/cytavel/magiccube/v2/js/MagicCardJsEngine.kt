/*
 * Adapts JsEngine onto a lazily created MainJSRuntime, passing bridges, data, params and logic
 * straight through, while standalone expressions are evaluated on the shared QuickJsEngine. Four
 * flags limit the lifecycle callbacks: onCreated, onUpdated and onDestroyed reach the runtime once
 * at most, and didAppear and didDisappear alternate. didAppear is held back until onCreated or
 * onUpdated has run, so the runtime is never told it appeared before it was created or updated.
 * Every runtime callback goes through runSafely.
 */
package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.log.MagicLog
import com.cytavel.magiccube.v2.js.bridges.webkit.WkBridge
import com.cytavel.magiccube.v2.template.ExpressionUtils

class MagicCardJsEngine(private val context: Context)  : JsEngine {
    /**
     * 主运行时
     */
    private val mainJSRuntime : JsRuntime by lazy { MainJSRuntime(context) }

    /**
     * js计算引擎
     */
    private val jsEngine : QuickJsEngine by lazy { QuickJsEngine.getInstance() }

    private var created = false
    private var updated = false
    private var destroyed = false
    private var appeared = false

    /**
     * Deferred didAppear; only the latest one is kept, and it is run by whichever of callOnCreated
     * or callOnUpdated comes first.
     */
    private var pendingRunnable: Runnable? = null

    override fun initialize() {
        mainJSRuntime.start()
    }

    override fun addBridge(wkBridge: WkBridge) {
        mainJSRuntime.addBridge(wkBridge)
    }

    override fun addBridge(descriptor: JsCallback) {
        mainJSRuntime.addBridge(descriptor)
    }

    override fun setProperty(keyPath: String, value: Any) {
        mainJSRuntime.setProperty(keyPath, value)
    }

    override fun runLogic(logic: String, data: HashMap<String, Any?>, fetchResult: Boolean) {
        mainJSRuntime.runLogic(logic, data)
        // 按需获取执行结果
        if (fetchResult) mainJSRuntime.getLastResult()
    }

    override fun setData(map: HashMap<String, Any?>) {
        mainJSRuntime.setData(map)
    }

    override fun setParams(params: Map<String, String>) {
        mainJSRuntime.setParams(params)
    }

    override fun callOnUpdated(isParentVisible: Boolean) {
        if (!updated) {
            updated = true
            runSafely { mainJSRuntime.callOnUpdated() }
            // The deferred runnable checks appeared again, so running it after didAppear has
            // already fired does nothing.
            pendingRunnable?.run()
        }
    }

    override fun isReady(): Boolean = mainJSRuntime.isReady()

    override fun getData(): HashMap<String, Any?> = mainJSRuntime.getData()

    override fun evaluate(script: String?): Any? {
        // Null or blank scripts return null without touching the JS context.
        if (script.isNullOrBlank()) return null

        // Expressions yield a Boolean, where a failure gives false; other scripts yield the raw
        // result, where a failure gives null.
        return if (ExpressionUtils.isExpression(script)) {
            var boolean = false
            try {
                boolean = evaluateBoolean(ExpressionUtils.purifyJsExpression(script))
            } catch (es: Throwable) {
                MagicLog.e("exception: $script >> $es")
                es.printStackTrace()
            }
            boolean
        } else {
            var script2: Any? = null
            try {
                // executeScript2 returns false, not null, when the purified script is blank.
                script2 = jsEngine.executeScript2(ExpressionUtils.purifyJsExpression(script))
            } catch (es: Throwable) {
                MagicLog.e("exception: $script >> $es")
                es.printStackTrace()
            }
            script2
        }
    }

    override fun callOnCreated() {
        if (!created) {
            created = true
            runSafely { mainJSRuntime.callOnCreated() }
            pendingRunnable?.run()
        }
    }

    override fun callDidAppear() {
        if(appeared) return

        val didAppearRunnable = Runnable {
            if (!appeared) {
                appeared = true
                runSafely { mainJSRuntime.callDidAppear() }
            }
        }
        // For example, if callDidAppear comes before callOnCreated, appeared stays false until
        // callOnCreated runs the runnable.
        if (!created && !updated) {
            // callOnCreated和callOnUpdated都未调用时，延后到其中执行
            pendingRunnable = didAppearRunnable
        } else {
            didAppearRunnable.run()
        }
    }

    override fun callDidDisappear() {
        // Only sends didDisappear after a matching didAppear, so repeated calls reach the runtime
        // once.
        if (appeared) {
            appeared = false
            runSafely { mainJSRuntime.callDidDisappear() }
        }
    }

    override fun callOnDestroyed() {
        // 先调didDisappear，再调destroy
        callDidDisappear()
        if (!destroyed) {
            destroyed = true
            runSafely { mainJSRuntime.callOnDestroyed() }
        }
    }

    override fun getBridges(): Map<String, WkBridge> = mainJSRuntime.getBridges()

    /**
     * 执行布尔表达式，异常时返回false
     */
    private fun evaluateBoolean(script: String): Boolean = runCatching {
        jsEngine.executeBoolean(script)
    }.getOrElse {
        MagicLog.e("exception: $script >> $it")
        it.printStackTrace()
        false
    }
}
