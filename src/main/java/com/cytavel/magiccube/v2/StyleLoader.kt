/*
 * Renders a style-driven card into a host ViewGroup. A load resolves a StyleModel and a JsEngine,
 * either from a prefetched CacheResult, from StyleStore, or by parsing a raw style string.
 * scheduleStyle then applies that pair on the main thread. The first render builds a ViewNode tree
 * and swaps a new widget into the container; later renders reuse currentNode and rebind it with
 * new data in place. MagicCubeState is the hub the paths share: it holds the session config, the
 * current style model, the stage and the JS bridge. scheduleRelease clears that hub when the style
 * URL changes and when destroy runs.
 */
package com.cytavel.magiccube.v2

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.utils.DeviceUtils2
import com.cytavel.magiccube.utils.ScriptFileNames
import com.cytavel.magiccube.utils.StackTraceFormatter
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.b.MagicLog
import com.cytavel.magiccube.v2.c.CacheResult
import com.cytavel.magiccube.v2.configs.ViewConfig
import com.cytavel.magiccube.v2.data.DataContext
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.node.LayoutNode
import com.cytavel.magiccube.v2.node.VNodeTreeBuilder
import com.cytavel.magiccube.v2.node.ViewNode
import com.cytavel.magiccube.widget.IOnWidgetAttachToWindowChanged
import com.cytavel.magiccube.widget.IWidgetAttachToWindow
import java.lang.ref.WeakReference

class StyleLoader(view: ViewGroup) {
    /**
     * Held weakly so the loader does not pin the host view. Each render path returns early once
     * the view has been collected.
     */
    private val viewRef = WeakReference(view)
    /**
     * Root node shared by every render. It is registered as the state's root node and supplies the
     * factory that creates widgets.
     */
    private val nodeTree = VNodeTreeBuilder.factory.getViewAdapter() as LayoutNode
    val state = MagicCubeState().also {
        it.setRootNode(nodeTree)
    }
    /**
     * Shares the same state object, so styles it loads and the bridge it produces are seen through
     * that state.
     */
    private val styleStore = StyleStore(state)
    private var listener: LoadListener? = null
    /**
     * Null until a first render succeeds; while non-null, applyLayout takes the in-place bindNode
     * path instead of building a new tree. scheduleRelease resets it to null.
     */
    private var currentNode: ViewNode? = null

    /**
     * Calls onCreated under runSafely. It is posted only after a full first render (stage 0) whose
     * layout enables the JS lifecycle.
     */
    private fun suspendEngine(engine: JsEngine?) {
        runSafely {
            engine?.onCreated()
        }
    }

    /**
     * Maps the flag to onAppear or onDisappear, so lifecycle hooks share one guarded entry point.
     */
    private fun dispatchVisibility(engine: JsEngine?, isVisible: Boolean) {
        runSafely {
            if (isVisible) engine?.onAppear() else engine?.onDisappear()
        }
    }

    /**
     * Sends a computed visibility through onUpdated. renderView uses it after an in-place rebind,
     * where no attach event fires.
     */
    private fun setEngineVisible(engine: JsEngine?, isVisible: Boolean) {
        runSafely {
            engine?.onUpdated(isVisible)
        }
    }

    /**
     * Runs at once only when both measured sizes are positive. For example, width 300 with height
     * 0 still defers the action through post.
     */
    private fun runWhenMeasured(view: View, action: Runnable) {
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            action.run()
        } else {
            view.post(action)
        }
    }

    private fun applyLayout(
        model: StyleModel,
        layout: LayoutViewModel,
        config: ViewConfig,
        context: DataContext,
        stage: Int
    ) {
        // The parse-node timer starts here for both paths; each path reports the end or an error
        // itself.
        config.getReporter()?.startParseNode()
        val existing = currentNode
        if (existing == null) {
            loadLayout(model, layout, config, context, stage)
        } else {
            bindNode(existing, model, config, context, stage)
        }
    }

    private fun applyStyle(
        model: StyleModel,
        config: ViewConfig,
        engine: JsEngine,
        context: DataContext,
        stage: Int
    ) {
        state.updateConfig(config)
        config.getReporter()?.startParse()
        // True whenever the incoming URL differs from the current model's, including when no model
        // is loaded yet (null differs from any URL). In that case the previous node and model are
        // queued for release.
        val hadStyle = state.getStyleModel()?.getStyleUrl() != model.getStyleUrl()
        if (hadStyle) {
            scheduleRelease()
        }
        // A different incoming engine causes initialize() to be called on the bridge it replaces;
        // passing the same engine leaves it untouched.
        if (state.getJsBridge() != engine) {
            state.getJsBridge()?.initialize()
        }
        state.setJsBridge(engine)
        val layout = model.getLayoutModel()
        if (layout != null) {
            // The tree must hold the state before nodes are created or updated from the layout.
            nodeTree.setCardContext(state)
            applyLayout(model, layout, config, context, stage)
        } else {
            // Reached when the style parsed without a layout model, reported with the 1007 code.
            listener?.onLoadFailed(MagicCubeParser.ResultCode.getCode1007(), "ViewModel 没有解析")
        }
    }

    private fun scheduleStyle(
        model: StyleModel,
        engine: JsEngine,
        config: ViewConfig,
        context: DataContext,
        stage: Int
    ) {
        // The checks run when the posted block executes, not when it was queued, so a newer load
        // may have changed the session by then.
        state.runOnMainThread {
            val currentConfig = state.getSessionConfig()
            val currentReporter = currentConfig?.getReporter()
            val newReporter = config.getReporter()
            // Only when both reporters exist and the new one reports a different session is the
            // apply dropped. In that case initialize() is called on the incoming engine if the
            // state does not already own it.
            if (currentReporter != null && newReporter != null && !newReporter.isSameSession(currentReporter)) {
                MagicLog.warn("onStyleLoadCompleteV2 >> 被复用(sessionId 发生改变)")
                if (state.getJsBridge() != engine) {
                    engine.initialize()
                }
                return@runOnMainThread
            }
            val container = viewRef.get()
            // A collected container or a dead activity also drops the apply, with the same engine
            // handling and no listener callback.
            if (container == null || !DeviceUtils2.isActivityAlive(getContext())) {
                if (state.getJsBridge() != engine) {
                    engine.initialize()
                }
                return@runOnMainThread
            }
            applyStyle(model, config, engine, context, stage)
        }
    }

    private fun loadLayout(
        model: StyleModel,
        viewModel: LayoutViewModel,
        config: ViewConfig,
        context: DataContext,
        stage: Int
    ) {
        var failure: Throwable? = null
        // The exception is kept so the 1008 report carries its text; without one, the fixed
        // message is used.
        val node = runCatching {
            nodeTree.createNode(viewModel, context)
        }.getOrElse { error ->
            error.printStackTrace()
            failure = error
            null
        }
        if (node == null) {
            val message = "虚拟节点解析失败"
            val detail = failure?.toString() ?: message
            config.getReporter()?.reportParseNodeError(
                MagicCubeParser.ResultCode.getCode1008(),
                detail
            )
            listener?.onLoadFailed(MagicCubeParser.ResultCode.getCode1008(), detail)
            return
        }
        config.getReporter()?.endParseNode()
        // Stage is recorded only after node creation succeeds, so a parse failure leaves the
        // previous stage in place.
        state.setStage(stage)
        renderNode(model, node, config, stage)
    }

    private fun renderNode(model: StyleModel, node: ViewNode, config: ViewConfig, stage: Int) {
        // A collected container aborts silently, with no success or failure callback.
        val container = viewRef.get() ?: return
        runCatching {
            config.getReporter()?.startParseView()
            val builder = nodeTree.getFactory()
                .withConfig(config)
                .withCardContext(state)
            val widget = builder.createWidget(container.context, node)
            config.getReporter()?.endParseView()
            // Old views are removed only after createWidget returned. If creation throws, the
            // container keeps its previous content.
            container.removeAllViews()
            val view = widget.getView()
            // Lifecycle forwarding is installed only for views that implement the attach
            // interface; other views get no node activation or JS visibility events.
            if (view is IWidgetAttachToWindow) {
                view.setWidgetAttachToWindowChanged(object : IOnWidgetAttachToWindowChanged {
                    override fun onAttachedToWindow() {
                        node.onActivate()
                        node.getTracker()?.attach()
                        val layoutModel = model.getLayoutModel()
                        // JS events are forwarded only for stage 0 renders with the JS lifecycle
                        // enabled. The stage captured here is the one from this first render, not
                        // from later rebinds.
                        if (layoutModel != null && layoutModel.enableJSLifecycle() && stage == 0) {
                            // Posted, then rechecked against the activity, so a callback that
                            // fires during teardown does not reach a finished activity.
                            view.post {
                                if (!DeviceUtils2.isActivityAlive(view.context)) return@post
                                val engine = state.getJsBridge()
                                dispatchVisibility(engine, true)
                            }
                        }
                    }

                    override fun onDetachedFromWindow() {
                        // Detach releases the node before any JS notification is posted.
                        node.release()
                        val layoutModel = model.getLayoutModel()
                        if (layoutModel != null && layoutModel.enableJSLifecycle() && stage == 0) {
                            view.post {
                                if (!DeviceUtils2.isActivityAlive(view.context)) return@post
                                val engine = state.getJsBridge()
                                dispatchVisibility(engine, false)
                            }
                        }
                    }

                    override fun onVisibilityChanged(isVisible: Boolean) {
                        // Child visibility is updated synchronously; only the JS dispatch is
                        // deferred.
                        node.setChildrenVisible(isVisible)
                        val layoutModel = model.getLayoutModel()
                        if (layoutModel != null && layoutModel.enableJSLifecycle() && stage == 0) {
                            view.post {
                                if (!DeviceUtils2.isActivityAlive(view.context)) return@post
                                val engine = state.getJsBridge()
                                dispatchVisibility(engine, isVisible)
                            }
                        }
                    }
                })
            }
            container.addView(view)
            // From here on, applyLayout routes to bindNode until scheduleRelease clears the node.
            currentNode = node
            state.updateStyleModel(model)
            listener?.onLoadSuccess()
            val layoutModel = model.getLayoutModel()
            if (layoutModel != null && layoutModel.enableJSLifecycle() && stage == 0) {
                // onCreated is posted after the success callback, so listeners see success before
                // the engine hook runs.
                view.post {
                    if (!DeviceUtils2.isActivityAlive(view.context)) return@post
                    val engine = state.getJsBridge()
                    suspendEngine(engine)
                }
            }
        }.onFailure { error ->
            val detail = StackTraceFormatter.formatStackTrace(error)

            config.getReporter()?.reportParseViewError(
                MagicCubeParser.ResultCode.getCode1009(),
                detail
            )
            listener?.onLoadFailed(MagicCubeParser.ResultCode.getCode1009(), detail)
        }
    }

    private fun bindNode(
        node: ViewNode,
        model: StyleModel,
        config: ViewConfig,
        context: DataContext,
        stage: Int
    ) {
        // onFailure is inline, so the return inside it exits bindNode; stage and render are
        // skipped on a failed update.
        runCatching {
            nodeTree.updateNode(node, context)
            config.getReporter()?.endParseNode()
        }.onFailure { error ->
            error.printStackTrace()
            config.getReporter()?.reportParseNodeError(
                MagicCubeParser.ResultCode.getCode1008(),
                error.toString()
            )
            listener?.onLoadFailed(MagicCubeParser.ResultCode.getCode1008(), error.toString())
            return
        }
        state.setStage(stage)
        renderView(model, node, config, stage)
    }

    private fun renderView(model: StyleModel, node: ViewNode, config: ViewConfig, stage: Int) {
        val container = viewRef.get() ?: return
        runCatching {
            config.getReporter()?.startParseView()
            val builder = nodeTree.getFactory()
                .withConfig(config)
                .withCardContext(state)
            // The returned widget is not added. The container's views stay as they are, and the
            // visibility check below reads the node's own widget.
            builder.createWidget(container.context, node)
            config.getReporter()?.endParseView()
            state.updateStyleModel(model)
            currentNode = node
            listener?.onLoadSuccess()
            val view = node.getWidget()?.getView()
            val layoutModel = model.getLayoutModel()
            if (layoutModel != null && layoutModel.enableJSLifecycle() && stage == 0 && view != null) {
                view.post {
                    if (!DeviceUtils2.isActivityAlive(view.context)) return@post
                    val engine = state.getJsBridge()
                    // Visible only if the view is VISIBLE and part of it lies on screen; a view
                    // scrolled fully out of its parent yields false.
                    val visible = view.visibility == View.VISIBLE && view.getLocalVisibleRect(Rect())
                    setEngineVisible(engine, visible)
                }
            }
        }.onFailure { error ->
            val detail = StackTraceFormatter.formatStackTrace(error)
            config.getReporter()?.reportParseViewError(
                MagicCubeParser.ResultCode.getCode1009(),
                detail
            )
            listener?.onLoadFailed(MagicCubeParser.ResultCode.getCode1009(), detail)
        }
    }

    private fun scheduleRelease() {
        // Posted to the main thread. onDestroy fires only when the outgoing layout enabled the JS
        // lifecycle, and the node is detached before the state forgets the model.
        state.runOnMainThread {
            val layout = state.getStyleModel()
            val viewModel = layout?.getLayoutModel()
            if (viewModel != null && viewModel.enableJSLifecycle()) {
                state.getJsBridge()?.onDestroy()
            }
            currentNode?.detach()
            currentNode = null
            state.clearStyleModel()
        }
    }

    /**
     * Failure delivery is dropped with no callback if the container is gone, the activity is dead,
     * or the session has changed since the request.
     */
    private fun reportLoadFailed(code: Int, message: String?, config: ViewConfig) {
        state.runOnMainThread {
            val container = viewRef.get()
            val activity = getContext()
            if (container == null || !DeviceUtils2.isActivityAlive(activity)) return@runOnMainThread
            val currentConfig = state.getSessionConfig()
            val currentReporter = currentConfig?.getReporter()
            val newReporter = config.getReporter()
            if (currentReporter != null && newReporter != null && !newReporter.isSameSession(currentReporter)) {
                MagicLog.warn("onStyleLoadFailedV2 >> 被复用(sessionId 发生改变)")
                return@runOnMainThread
            }
            listener?.onLoadFailed(code, message)
        }
    }

    fun getContext(): Context? = viewRef.get()?.context

    fun getActivity(): Activity? {
        val context = getContext()
        return DeviceUtils2.findActivity(context)
    }

    fun onResume() {
    }

    fun onPause() {
        // no-op
    }

    /**
     * Release is queued first; the bridge's initialize() and cancelAll() then run right away in
     * that order.
     */
    fun destroy() {
        scheduleRelease()
        state.getJsBridge()?.initialize()
        state.cancelAll()
    }

    /**
     * Returns null before the first render and after a release.
     */
    fun findNode(id: String): ViewNode? {
        return currentNode?.findNodeById(id)
    }

    fun setListener(callback: LoadListener) {
        this.listener = callback
    }

    /**
     * Loads from a prefetched result, removing it from the preloader cache first. A failed or
     * incomplete result falls back to loadStyleInternal, which fetches through StyleStore.
     */
    fun load(metaData: CacheResult, config: ViewConfig) {
        ResourcePreloader.removeFromCache(metaData)
        val styleUrl = metaData.getUrl()
        val data = metaData.getData()
        val styleModel = metaData.getStyleModel()
        val engine = metaData.getJsEngine()
        if (!metaData.isSuccess() || styleModel == null || !styleModel.isValidViewModel() || engine == null) {
            loadStyleInternal(styleUrl, data, config)
            return
        }
        config.getReporter()?.startLoad()
        val context = DataContext(data)
        val currentModel = state.getStyleModel()
        val layout = currentNode
        // The shortcut also requires the same engine instance, unlike loadStyleInternal, which
        // ignores engine identity.
        val sameJs = state.getJsBridge() == engine
        val hasCurrent =
            sameJs && currentModel != null && currentModel.isValidViewModel() && currentModel.getStyleUrl() == styleUrl && currentModel.getLayoutModel() != null
        val sameData = layout?.getCardData()?.getData() == context.getData()
        // Same engine, same URL, a valid model with a layout, and data equal to the bound node's
        // data skip rendering. The reporter still records a complete session before success is
        // signalled.
        if (hasCurrent && sameData) {
            config.getReporter()?.endLoadSuccess()
            config.getReporter()?.startParse()
            config.getReporter()?.endParseSession()
            listener?.onLoadSuccess()
            return
        }
        config.getReporter()?.endLoad()
        JSEngineInitializer.bindEngine(engine, config, this)
        // Assigning this config as the session makes scheduleStyle's reporter comparison pass,
        // unless another load assigns a newer config first.
        state.assignSessionConfig(config)
        scheduleStyle(styleModel, engine, config, context, 0)
    }

    /**
     * A data-only refresh needs a loaded model, a session config and a bridge, and a matching URL;
     * otherwise it returns silently. Stage 1 suppresses the JS lifecycle posts in the render
     * paths.
     */
    fun updateData(styleUrl: String, data: Map<String, Any?>) {
        val current = state.getStyleModel() ?: return
        val context = state.getSessionConfig() ?: return
        val engine = state.getJsBridge() ?: return
        if (styleUrl != current.getStyleUrl()) return
        // The map is used as is when it is already a HashMap; otherwise it is copied into one.
        val dataContext = DataContext(data as? HashMap ?: HashMap(data))
        if (current.isValidViewModel()) {
            context.getReporter()?.newSessionId()
            context.getReporter()?.startLoad()
            context.getReporter()?.endLoadSuccess()
            scheduleStyle(current, engine, context, dataContext, 1)
        }
    }

    fun loadStyleInternal(styleUrl: String?, data: Map<String, Any?>?, config: ViewConfig, forceRefresh: Boolean = false) {
        val container = viewRef.get() ?: return
        // A null or blank URL fails with 1001, and null data fails with 1006, both before any
        // timer starts.
        if (styleUrl == null || styleUrl.isBlank()) {
            config.getReporter()?.reportLoadError(MagicCubeParser.ResultCode.getCode1001(), "invalid_url")
            listener?.onLoadFailed(MagicCubeParser.ResultCode.getCode1001(), "invalid_url")
            return
        }
        if (data == null) {
            config.getReporter()?.reportLoadError(MagicCubeParser.ResultCode.getCode1006(), "invalid_data")
            listener?.onLoadFailed(MagicCubeParser.ResultCode.getCode1006(), "invalid_data")
            return
        }
        config.getReporter()?.startLoad()

        val context = DataContext(data as? HashMap ?: HashMap(data))
        val currentModel = state.getStyleModel()
        val current = currentNode
        val sameData = current?.getCardData()?.getData() == context.getData()
        // forceRefresh disables the shortcut, so unchanged style and data still re-render.
        val hasCurrent = !forceRefresh && currentModel != null && currentModel.isValidViewModel() && currentModel.getStyleUrl() == styleUrl && currentModel.getLayoutModel() != null
        if (hasCurrent && sameData) {
            config.getReporter()?.endLoadSuccess()
            config.getReporter()?.startParse()
            config.getReporter()?.endParseSession()
            listener?.onLoadSuccess()
            return
        }

        state.assignSessionConfig(config)

        val initializer = JSEngineInitializer(container.context)
            .withMagicCard(this)
            .withMagicConfig(config)
            .withData(context)

        // Data returned from the script replaces the context's data, and the long-click listener
        // is notified before the style is scheduled.
        fun handleStyleLoadComplete(styleModel: StyleModel, engine: JsEngine, js: Map<String, Any?>?) {
            if (js != null && js.isNotEmpty()) {
                context.replaceData(js)
                config.getCardConfig()?.getLongClickListener()?.onDataUpdated(context.getDataMap())
            }
            scheduleStyle(styleModel, engine, config, context, 0)
        }

        // Failures are logged, closed on the reporter, then delivered through reportLoadFailed's
        // session checks.
        styleStore.load(styleUrl, config.getReporter(), initializer, { styleModel, engine, js ->
            handleStyleLoadComplete(styleModel, engine, js)
        }, { url, code, message ->
            MagicLog.warn("handleStyleLoadFailure >> $styleUrl : $code : $message")
            config.getReporter()?.finishLoadFailed(code, message)
            reportLoadFailed(code, message, config)
        })
    }

    fun loadStyle(
        styleString: String?,
        data: Map<String, Any?>?,
        config: ViewConfig,
        forceRefresh: Boolean = false
    ) {
        // A null key from getStyleKey becomes the empty string, which then reaches
        // loadStyleInternal's blank-URL check.
        val key = ScriptFileNames.utils.getStyleKey(styleString) ?: ""
        val cached = styleStore.getStyle(key)
        // The cache hit is used only when the cached model's URL equals the key. Otherwise the
        // string is parsed fresh, with the URL taken from config.getUrl().
        val model = if (cached != null && cached.isValidViewModel() && cached.getStyleUrl() == key) {
            cached
        } else {
            StyleModel().apply {
                setStyleString(styleString)
                setStyleUrl(config.getUrl())
                setLayoutModel(parseViewModel())
            }
        }
        // The chosen model is cached under the key in both StyleManager and the store before
        // loading proceeds.
        StyleManager.cacheStyle(key, model)
        styleStore.putStyle(key, model)
        loadStyleInternal(key, data, config, forceRefresh)
    }
}
