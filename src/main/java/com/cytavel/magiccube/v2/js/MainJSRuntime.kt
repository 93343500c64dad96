/*
 * Runs one page's JavaScript logic object and forwards page lifecycle events to it. runLogic only
 * stores the script path and initial data; the object is built lazily the first time getLastResult
 * or an async call needs it, and is then cached. Building runs the script in a JS context chosen
 * by the A/B version, installs a "wk" object whose callbacks forward to the registered bridges and
 * carries the injected string params, and sets "data". Lifecycle calls post hook invocations onto
 * the object's queue. Destroying it, or start under version 2, releases bridges and the context
 * through whichever manager acquired it.
 */
package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.share.JsContextCache
import com.cytavel.magiccube.share.JsContextProvider
import com.cytavel.magiccube.share.WKJSContextManager
import com.cytavel.magiccube.share.WKJSContextManagerV2
import com.cytavel.magiccube.utils.ScriptFileNames
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.AbTestVersionProvider
import com.cytavel.magiccube.v2.log.MagicLog
import com.cytavel.magiccube.v2.js.bridges.webkit.MainHolder
import com.cytavel.magiccube.v2.js.bridges.webkit.WkBridge
import com.cytavel.magiccube.v2.js.wrapper.JsObjectWrapper
import com.quickjs.JSObject
import com.quickjs.JSValue
import java.util.concurrent.ConcurrentHashMap

class MainJSRuntime(private val context: Context) : JsRuntime {
    /**
     * Set by runLogic and read only when a main object is first built.
     */
    private var scriptPath: String? = null
    private var initialData: HashMap<String, Any>? = null

    /**
     * The manager that handed out the current context; it stays null on the default engine path,
     * so releaseMain then releases no context.
     */
    private var contextManager: JsContextProvider? = null
    private val jsExecutor = JsEngine2.getInstance()
    /**
     * Keyed by bridge name, so adding a bridge with an existing name replaces the earlier one.
     */
    private val wkBridges = ConcurrentHashMap<String, WkBridge>()
    /**
     * Cached logic object: null until loadMain succeeds, and reset to null when a load throws.
     */
    private var main: JsObjectWrapper? = null

    /**
     * Collects params across registerWKParams calls so that each newly built wk object gets all of
     * them.
     */
    private val injectedWKParams by lazy {
        HashMap<String, String>()
    }

    private fun initMain(
        logic: JsObjectWrapper,
        logicData: HashMap<String, Any>?
    ) {
        // The wk object is created in logic's own context so that it can be attached to logic.
        val wkBridgesNative = JsObjectWrapper(logic.getJsContext()).apply {
            // Callbacks are made only for bridges present now; a bridge added after the first load
            // is not exposed to this main.
            wkBridges.forEach { (name, function) ->
                setCallback(name) { receiver, array ->
                    runSafely {
                        // Guards callbacks that fire after the context was released: they only log
                        // and never reach the bridge.
                        if (logic.isReleased()) {
                            MagicLog.log("JSContext 已经被释放!")
                            return@runSafely
                        }
                        MagicLog.log("[${Thread.currentThread().name}] $name invoke...")
                        function.invoke(MainHolder(logic), receiver, array)
                    }
                }
            }
            injectedWKParams.forEach { (key, value) ->
                setString(key, value)
            }
        }
        logic.setObject("wk", wkBridgesNative)
        logic.setMap("data", logicData)
    }

    private fun asyncExec(
        onMainResult: ((result: JsObjectWrapper) -> Unit)? = null,
        onMainError: ((error: Throwable) -> Unit)? = null
    ) {
        // Loading runs on the engine queue, off the caller's thread; an exception from loading or
        // from onMainResult goes to onMainError.
        JsEngine2.postToQueue {
            try {
                val logic = getLastResult()
                onMainResult?.invoke(logic)
            } catch (e: Throwable) {
                e.printStackTrace()
                onMainError?.invoke(e)
            }
        }
    }

    /**
     * Reuses the cached main object when present. Otherwise the script at scriptPath is run to
     * build one. The wk bridges and initialData are written onto it only when it is first built.
     */
    private fun loadMain(): JsObjectWrapper {
        val path = scriptPath
        var logic = main

        try {
            // With no cached main and a null or blank path, logic stays null and the
            // RuntimeException below is thrown.
            if (logic == null && !path.isNullOrBlank()) {
                logic = JsObjectWrapper(executeObjectScript(path))
            }
            // The identity check is true only for a freshly built object, so a cached main never
            // gets its bridges and data set again.
            if (logic != null && logic !== main) {
                initMain(logic, initialData)
            }
            main = logic
        } catch (e: Throwable) {
            e.printStackTrace()
            // Clearing the cache lets the next call try building again; the exception still
            // reaches the caller.
            main = null
            throw e
        }
        if (logic == null)
            throw RuntimeException("load logic 失败！main == null")
        return logic
    }

    private fun executeObjectScript(script: String): JSObject {
        // Versions 1 and 2 take a context from a per-Context cache under separate keys and
        // remember the manager for release; any other version runs on the shared engine.
        if (AbTestVersionProvider.getVersion(context) == 1) {
            // one shared JSContext per page
            val wkJsContextManager = JsContextCache.getOrCreate(
                context,
                "jsContext_WKJSContextManager",
                ::WKJSContextManager
            )
            val fileName = ScriptFileNames.fileName(script) + ".js"
            val jsContext = wkJsContextManager.acquire()
            contextManager = wkJsContextManager
            return jsContext.executeObjectScript(script, fileName)
        } else if (AbTestVersionProvider.getVersion(context) == 2) {
            val wkJsContextManagerV2 = JsContextCache.getOrCreate(
                context,
                "jsContext_WKJSContextManagerV2",
                ::WKJSContextManagerV2
            )
            val fileName = ScriptFileNames.fileName(script) + ".js"
            val jsContext = wkJsContextManagerV2.acquire()
            contextManager = wkJsContextManagerV2
            return jsContext.executeObjectScript(script, fileName)
        } else {
            return jsExecutor.executeScript(script)
        }
    }

    /**
     * Bridges are destroyed before the context is released, and errors are printed and swallowed
     * so the posted destroy task still completes; clearing contextManager stops a second call from
     * releasing through it again.
     */
    private fun releaseMain(logic: JsObjectWrapper) {
        try {
            wkBridges.values.forEach {
                it.onDestroy()
            }
            contextManager?.release(logic.getJsContext())
            contextManager = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun addBridge(wkBridge: WkBridge) {
        wkBridges[wkBridge.getName()] = wkBridge
    }

    override fun asyncExecVoidFunc(descriptor: JsCallback) {
        // With a cached main the callback is posted directly; otherwise asyncExec loads main
        // first, and a load failure reaches descriptor.onError.
        val logic = main
        if (logic != null) {
            JsEngine2.postToQueue {
                try {
                    descriptor.onResult(logic)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    descriptor.onError(e)
                }
            }
        } else {
            asyncExec({
                descriptor.onResult(it)
            }, {
                descriptor.onError(it)
            })
        }
    }

    override fun updateDataValue(keyPath: String, value: Any) {
        // Before main exists the update is dropped, not queued; replaceData behaves the same way.
        val logic = main ?: return
        logic.postToQueue {
            runSafely {
                val data = logic.getObject("data") ?: return@runSafely
                // The key path is applied to the live JS data object, so initialData is left
                // unchanged.
                JsKeyPath.setValue(data.getJsValue() as JSValue, keyPath, value)
            }
        }
    }

    /**
     * Nothing runs here; and because loadMain reuses a cached main, a new path has no effect once
     * a main exists.
     */
    override fun runLogic(path: String?, data: HashMap<String, Any>?) {
        this.scriptPath = path
        this.initialData = data
    }

    override fun replaceData(map: HashMap<String, Any>) {
        val logic = main ?: return
        logic.postToQueue {
            runSafely {
                logic.setMap("data", map)
            }
        }
    }

    override fun registerWKParams(params: Map<String, String>) {
        // Params are stored first so that later-built wk objects get them, then copied onto any
        // existing wk object on the caller's thread.
        injectedWKParams.putAll(params)
        runSafely {
            val wk = main?.getObject("wk") ?: return@runSafely
            injectedWKParams.forEach { (key, value) ->
                wk.setString(key, value)
            }
        }
    }

    override fun isReady(): Boolean {
        // True only while a live main exists; false when there is no main object yet or it has
        // been released.
        return this.main?.isReleased() == false
    }

    override fun getLastResult(): JsObjectWrapper {
        return loadMain()
    }

    override fun getBridges(): Map<String, WkBridge> {
        return wkBridges
    }

    /**
     * Runs synchronously: beforeCreate fills data, which is then read back; with no beforeCreate
     * the result is an empty map, and with no main it throws.
     */
    override fun getData(): HashMap<String, Any> {
        return main?.run {
            if (hasFunction("beforeCreate")) {
                executeFunction("beforeCreate", null)
                getMap("data") ?: hashMapOf<String, Any>()
            } else {
                hashMapOf<String, Any>()
            }
        } ?: throw RuntimeException("beforeCreate 无法执行！main 对象还没有初始化")
    }

    override fun callOnCreated() {
        val logic = main ?: return
        logic.postToQueue {
            runSafely {
                if (logic.hasFunction("onCreated")) {
                    // Bridges are resumed only when the script defines onCreated; callOnUpdated
                    // likewise pauses them only when onUpdated exists.
                    wkBridges.values.forEach { it.onResume() }
                    logic.executeFunction("onCreated", null)
                }
            }
        }
    }

    override fun callDidAppear() {
        val logic = main ?: return
        logic.postToQueue {
            runSafely {
                if (logic.hasFunction("didAppear")) {
                    logic.executeFunction("didAppear", null)
                }
            }
        }
    }

    override fun callDidDisappear() {
        val logic = main ?: return
        logic.postToQueue {
            runSafely {
                if (logic.hasFunction("didDisappear")) {
                    logic.executeFunction("didDisappear", null)
                }
            }
        }
    }

    override fun callOnUpdated() {
        val logic = main ?: return
        logic.postToQueue {
            runSafely {
                if (logic.hasFunction("onUpdated")) {
                    wkBridges.values.forEach { it.onPause() }
                    logic.executeFunction("onUpdated", null)
                }
            }
        }
    }

    override fun callOnDestroyed() {
        val logic = main ?: return
        logic.postToQueue {
            runSafely {
                if (logic.hasFunction("onDestroyed")) {
                    logic.executeFunction("onDestroyed", null)
                }
            }
            // Release follows the hook whether onDestroyed exists or failed, because runSafely
            // contains its errors.
            releaseMain(logic)
        }
    }

    // Only the v2 context manager hands the JSContext back on release
    override fun start() {
        // For example, version 1 returns here, so its context is not released; under version 2 a
        // live main has its bridges destroyed and its context released on its queue.
        if (AbTestVersionProvider.getVersion(context) != 2) return
        val logic = main ?: return
        logic.postToQueue {
            releaseMain(logic)
        }
    }
}
