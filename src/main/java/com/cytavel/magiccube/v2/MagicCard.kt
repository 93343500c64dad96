/*
 * MagicCard loads a style-described card, renders it into a host ViewGroup and runs the card's JS
 * lifecycle hooks. Each load goes through loadByUrl, loadStyleString, loadFromMetaData or
 * updateData, then postApplyStyle, which queues the work through cardContext.post.
 * onStyleLoadComplete then drops the result if the host is gone or the session has changed.
 * Otherwise applyStyle either parses a new tree and creates its views (loadLayoutModel, then
 * createRender) or binds new data into the current tree (bindNode, then renderNode). The shared
 * state is cardContext, which holds the style model, JS engine, config and render type, plus
 * currentNode. Outcomes are reported through loadStateListener and timed through the config's
 * session marks.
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
import com.cytavel.magiccube.parser.DSLParser.ErrorCode
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.utils.ExceptionHelper
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.ext.logMessage
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.node.IVNodeEngine
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.node.VNodeParserV2
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.widget.IOnWidgetAttachToWindowChanged
import com.cytavel.magiccube.widget.IWidgetAttachToWindow
import java.lang.ref.WeakReference

/**
 * The host is held weakly, so the card does not keep it alive; every entry point that needs the
 * host returns quietly once it has been collected.
 */
class MagicCard(viewGroup: ViewGroup) {
    /**
     * The private helpers here take the card as an argument, and the lambdas that postApplyStyle,
     * postLoadFailure and createRender queue call them with this card.
     */
    companion object {

        fun getCardContext(card: MagicCard) = card.cardContext

        /**
         * Called from the attach, detach and visibility hooks installed in createRender; the JS
         * call runs inside runSafely, and a null engine does nothing.
         */
        fun callDidAppearOrDisAppear(card: MagicCard, jsEngine: IJsEngine?, isAppear: Boolean) {
            card.doCallDidAppearOrDisAppear(jsEngine, isAppear)
        }

        /**
         * Lets the style-load failure callback in loadByUrl reach postLoadFailure, so the failure
         * is queued and filtered instead of being reported at once.
         */
        fun forwardLoadFailure(
            card: MagicCard,
            errorCode: Int,
            errorMsg: String?,
            magicConfig: MagicConfig
        ) {
            card.postLoadFailure(errorCode, errorMsg, magicConfig)
        }

        /**
         * Used by the loadByUrl success callback, always with renderMode 0, to queue a full apply.
         */
        fun forwardApplyStyle(
            card: MagicCard,
            styleModel: StyleModel,
            jsEngine: IJsEngine,
            magicConfig: MagicConfig,
            magicData: Data,
            renderMode: Int
        ) {
            card.postApplyStyle(styleModel, jsEngine, magicConfig, magicData, renderMode)
        }

        /**
         * Guards a queued apply in two ways. If the session has changed (the card was reused for
         * another load) or the host view or its context is gone, the result is dropped. When it is
         * dropped, the incoming engine is destroyed unless cardContext already holds it, so an
         * engine that never became the card's own is released while the live one is kept.
         */
        @JvmStatic
        private fun onStyleLoadComplete(
            card: MagicCard,
            magicConfig: MagicConfig,
            jsEngine: IJsEngine,
            styleModel: StyleModel,
            magicData: Data,
            renderMode: Int
        ) {
            // Sessions are compared only when both are non-null. Example: a load for session A is
            // still running when loadByUrl sets a config with session B. A's callback then sees
            // the card's session B against its own A, so isSameSession fails and it returns.
            val sessionId = card.cardContext.getMagicConfig()?.session
            val newSessionId = magicConfig.session
            if (sessionId != null && newSessionId != null && !newSessionId.isSameSession(sessionId)) {
                logMessage("onStyleLoadCompleteV2 >> 被复用(sessionId 发生改变)")
                if (card.cardContext.getJsEngine() != jsEngine) {
                    jsEngine.destroy()
                }
                return
            }
            if (card.viewGroupRef.get() == null || !UIUtils.isContextAlive(card.viewContext)) {
                if (card.cardContext.getJsEngine() != jsEngine) {
                    jsEngine.destroy()
                }
                return
            }
            card.applyStyle(styleModel, magicConfig, jsEngine, magicData, renderMode)
        }

        /**
         * Unlike the success path, this checks liveness before the session and has no engine to
         * release; a failure reaches the listener only for the card's current session.
         */
        @JvmStatic
        private fun onStyleLoadFailed(
            card: MagicCard,
            magicConfig: MagicConfig,
            errorCode: Int,
            errorMsg: String?
        ) {
            if (card.viewGroupRef.get() == null || !UIUtils.isContextAlive(card.viewContext)) {
                return
            }
            val sessionId = card.cardContext.getMagicConfig()?.session
            val newSessionId = magicConfig.session
            if (sessionId != null && newSessionId != null && !newSessionId.isSameSession(sessionId)) {
                logMessage("onStyleLoadFailedV2 >> 被复用(sessionId 发生改变)")
                return
            }
            card.loadStateListener?.onLoadFailed(errorCode, errorMsg)
        }

        /**
         * Queued by createRender after a full render with JS lifecycle enabled; it fires onCreated
         * only while the container's context is alive.
         */
        @JvmStatic
        private fun notifyCreatedWhenShown(container: View, card: MagicCard) {
            if (!UIUtils.isContextAlive(container.context)) {
                return
            }
            card.doCallOnCreated(card.cardContext.getJsEngine())
        }

        /**
         * Queued by renderNode after a full re-render of an existing tree; it sends onUpdated
         * instead of onCreated.
         */
        @JvmStatic
        private fun notifyVisibilityIfShown(container: View, card: MagicCard) {
            if (!UIUtils.isContextAlive(container.context)) {
                return
            }
            // The card counts as shown only if the container is VISIBLE and getLocalVisibleRect
            // reports some part of it visible on screen.
            val isShown =
                container.visibility == View.VISIBLE && container.getLocalVisibleRect(Rect())
            card.doCallOnUpdated(card.cardContext.getJsEngine(), isShown)
        }

        /**
         * Runs on a style URL change and, queued, on destroy. onDestroyed reaches the engine
         * cardContext still holds before anything is cleared. Clearing currentNode makes the next
         * applyLayoutModel parse a fresh tree instead of binding into the old one.
         */
        @JvmStatic
        private fun resetCard(card: MagicCard) {
            val styleModel = card.cardContext.getStyleModel()
            styleModel?.layoutModel?.apply {
                if (enableJSLifecycle()) {
                    card.cardContext.getJsEngine()?.callOnDestroyed()
                }
            }
            card.currentNode?.detach()
            card.currentNode = null
            card.cardContext.reset()
        }
    }

    private val viewGroupRef: WeakReference<ViewGroup> = WeakReference(viewGroup)
    /**
     * applyStyle sets this card's context on the node engine before every layout apply, so the
     * engine renders against this card.
     */
    private val nodeEngine: IVNodeEngine = VNodeParserV2.renderer
    val cardContext = CardContext().also { it.setNodeEngine(nodeEngine) }
    /**
     * Loads styles for loadByUrl and stores the style models that loadStyleString builds, working
     * on this card's context.
     */
    private val cardService = CardService(cardContext)

    /**
     * Null until setLoadStateListener is called; every success and failure goes through it and is
     * simply dropped while it is unset.
     */
    private var loadStateListener: OnLoadStateListener? = null

    /**
     * The root of the rendered tree. Null means the next apply parses and creates views, while
     * non-null means data is bound into this tree. The cache-hit checks and findNode also read it.
     */
    private var currentNode: VNode? = null

    /**
     * A null engine makes this a no-op; runSafely wraps the script call.
     */
    private fun doCallOnCreated(jsEngine: IJsEngine?): Any? {
        return runSafely { jsEngine?.callOnCreated() }
    }

    private fun doCallDidAppearOrDisAppear(jsEngine: IJsEngine?, isAppear: Boolean): Any? {
        return runSafely { if (isAppear) jsEngine?.callDidAppear() else jsEngine?.callDidDisappear() }
    }

    private fun doCallOnUpdated(jsEngine: IJsEngine?, isShown: Boolean): Any? {
        return runSafely { jsEngine?.callOnUpdated(isShown) }
    }

    /**
     * The failure goes through cardContext.post and onStyleLoadFailed, which drops it if the host
     * is gone or the session has changed.
     */
    private fun postLoadFailure(errorCode: Int, errorMsg: String?, magicConfig: MagicConfig) {
        cardContext.post { onStyleLoadFailed(this, magicConfig, errorCode, errorMsg) }
    }

    private fun runWhenMeasured(view: View, runnable: Runnable) {
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            runnable.run()
        } else {
            view.post(runnable)
        }
    }

    /**
     * Picks the path by currentNode. Parse start is marked here for both paths, and each path ends
     * it with markParseEnd or markParseFailed.
     */
    private fun applyLayoutModel(
        styleModel: StyleModel,
        layoutModel: LayoutViewModel,
        magicConfig: MagicConfig,
        magicData: Data,
        renderMode: Int
    ) {
        magicConfig.session?.markParseStart()
        val node = this.currentNode
        if (node == null) {
            loadLayoutModel(
                styleModel,
                layoutModel,
                magicConfig,
                magicData,
                renderMode
            )
            return
        }
        bindNode(node, styleModel, magicConfig, magicData, renderMode)
    }

    /**
     * Order matters here. The config is set first. A different styleUrl, including the first load
     * where the previous model is null, resets the card. The old engine is destroyed only after
     * that reset, so resetCard's onDestroyed still reaches it. The new engine is then stored.
     */
    private fun applyStyle(
        styleModel: StyleModel,
        magicConfig: MagicConfig,
        jsEngine: IJsEngine,
        magicData: Data,
        renderMode: Int
    ) {
        cardContext.setRenderConfig(magicConfig)
        magicConfig.session?.markApplyStart()

        val preStyleModel = cardContext.getStyleModel()
        if (preStyleModel?.styleUrl != styleModel.styleUrl) {
            resetCard(this)
        }
        if (cardContext.getJsEngine() != jsEngine) {
            cardContext.getJsEngine()?.destroy()
        }
        cardContext.setJsEngine(jsEngine)
        val layoutModel = styleModel.layoutModel
        if (layoutModel != null) {
            // The node engine gets this card's context right before parse or bind, since the same
            // renderer reference is used for every apply.
            nodeEngine.setCardContext(cardContext)
            applyLayoutModel(
                styleModel,
                layoutModel,
                magicConfig,
                magicData,
                renderMode
            )
        } else {
            // A style with no layout model ends the load here with INVALID_LAYOUT and an empty
            // message.
            this.loadStateListener?.onLoadFailed(ErrorCode.INVALID_LAYOUT, "")
        }
    }

    // renderType: 0 完整渲染，1 数据更新
    private fun postApplyStyle(
        styleModel: StyleModel,
        jsEngine: IJsEngine,
        magicConfig: MagicConfig,
        magicData: Data,
        renderType: Int
    ) {
        // The render type travels to applyStyle as renderMode. loadByUrl and loadFromMetaData pass
        // 0, and updateData passes 1, which suppresses every JS lifecycle callback in createRender
        // and renderNode.
        cardContext.post {
            onStyleLoadComplete(
                this,
                magicConfig,
                jsEngine,
                styleModel,
                magicData,
                renderType
            )
        }
    }

    // 创建新的 wrapper 视图并渲染根节点
    private fun createRender(
        styleModel: StyleModel,
        rootNode: VNode,
        magicConfig: MagicConfig,
        renderType: Int
    ) {
        // If the host is gone, nothing is rendered and the listener is not told.
        val viewGroup = this.viewGroupRef.get() ?: return
        try {
            magicConfig.session?.markRenderStart()
            // Builds a new widget tree for rootNode with the host's context; an exception from
            // here on is reported as RENDER_FAILED.
            val rootWidget: IWidget = nodeEngine.renderBuilder()
                .withConfig(magicConfig)
                .create(this.cardContext)
                .render(viewGroup.context, rootNode)
            // Render has already returned by the time the host is cleared, so when render throws,
            // the catch reports the failure and the previous views stay on screen.
            magicConfig.session?.markRenderEnd()
            // 销毁原有布局
            viewGroup.removeAllViews()
            val container = rootWidget.view
            // Only containers that implement IWidgetAttachToWindow get attach, detach and
            // visibility hooks; other containers never send didAppear or didDisappear.
            if (container is IWidgetAttachToWindow) {
                (container as IWidgetAttachToWindow)
                    .setWidgetAttachToWindowChanged(object : IOnWidgetAttachToWindowChanged {
                        // The node tree is refreshed and its context notified at once. The JS
                        // didAppear is queued on the container and only for a full render with JS
                        // lifecycle enabled.
                        override fun onAttachedToWindow() {
                            rootNode.refreshTree()
                            rootNode.context?.onAttached()
                            styleModel.layoutModel?.let {
                                if (it.enableJSLifecycle() && renderType == 0) {
                                    // The context is checked again inside the posted block because
                                    // the host may have died before it runs.
                                    container.post {
                                        val safeContext = container.context
                                        if (!UIUtils.isContextAlive(safeContext)) {
                                            return@post
                                        }
                                        callDidAppearOrDisAppear(
                                            this@MagicCard,
                                            cardContext.getJsEngine(),
                                            true
                                        )
                                    }
                                }
                            }
                        }

                        // Nodes are paused right away; didDisappear follows under the same
                        // render-type, lifecycle and context checks as attach.
                        override fun onDetachedFromWindow() {
                            rootNode.onPause()
                            styleModel.layoutModel?.let {
                                if (it.enableJSLifecycle() && renderType == 0) {
                                    container.post {
                                        val safeContext = container.context
                                        if (!UIUtils.isContextAlive(safeContext)) {
                                            return@post
                                        }
                                        callDidAppearOrDisAppear(
                                            this@MagicCard,
                                            cardContext.getJsEngine(),
                                            false
                                        )
                                    }
                                }
                            }
                        }

                        // The visibility flag goes to setActive and, under the same checks, picks
                        // didAppear for true or didDisappear for false.
                        override fun onVisibilityChanged(isVisibility: Boolean) {
                            rootNode.setActive(isVisibility)
                            styleModel.layoutModel?.let {
                                if (it.enableJSLifecycle() && renderType == 0) {
                                    container.post {
                                        val safeContext = container.context
                                        if (!UIUtils.isContextAlive(safeContext)) {
                                            return@post
                                        }
                                        callDidAppearOrDisAppear(
                                            this@MagicCard,
                                            cardContext.getJsEngine(),
                                            isVisibility
                                        )
                                    }
                                }
                            }
                        }
                    })
            }

            // currentNode and the style model are stored only after the view is added. A failed
            // render therefore leaves the old style model and node, which the cache-hit checks in
            // later loads compare against.
            viewGroup.addView(container)
            this.currentNode = rootNode
            cardContext.setStyleModel(styleModel)
            this.loadStateListener?.onLoadSuccess()

            // onLoadSuccess has already fired, so onCreated, queued on the container, always
            // arrives after success is reported; it is skipped for data updates or when JS
            // lifecycle is off.
            styleModel.layoutModel?.let {
                if (!it.enableJSLifecycle() || renderType != 0) {
                    return@let
                }

                container.post(Runnable { notifyCreatedWhenShown(container, this@MagicCard) })
            }
        } catch (e: Throwable) {
            // Any throwable from render, listener setup or addView is formatted and reported as
            // RENDER_FAILED; currentNode keeps its previous value.
            val cause = ExceptionHelper.formatThrowable(e)
            magicConfig.session?.markRenderFailed(ErrorCode.RENDER_FAILED, cause)
            this.loadStateListener?.onLoadFailed(ErrorCode.RENDER_FAILED, cause)
        }
    }

    /**
     * Binds new data into the existing tree instead of parsing again. A bind failure reports
     * PARSE_FAILED with the exception text and stops before anything is rendered; otherwise the
     * render type is recorded and the tree is rendered again.
     */
    private fun bindNode(
        rootNode: VNode,
        styleModel: StyleModel,
        magicConfig: MagicConfig,
        magicData: Data,
        renderType: Int
    ) {
        var isSuccess = true
        try {
            nodeEngine.bindData<Any?>(rootNode, magicData)
            magicConfig.session?.markParseEnd()
        } catch (e: Throwable) {
            e.printStackTrace()
            isSuccess = false
            magicConfig.session?.markParseFailed(ErrorCode.PARSE_FAILED, e.toString())
            this.loadStateListener?.onLoadFailed(ErrorCode.PARSE_FAILED, e.toString())
        }
        if (!isSuccess) {
            return
        }

        cardContext.setRenderType(renderType)

        renderNode(styleModel, rootNode, magicConfig, renderType)
    }

    /**
     * Renders the existing tree again without removing or adding host views. The container comes
     * from the root's widget, and when that is null the visibility notice is skipped.
     */
    private fun renderNode(
        styleModel: StyleModel,
        rootNode: VNode,
        magicConfig: MagicConfig,
        renderType: Int
    ) {
        val viewGroup = this.viewGroupRef.get() ?: return
        try {
            magicConfig.session?.markRenderStart()

            nodeEngine.renderBuilder().withConfig(magicConfig).create(cardContext)
                .render(viewGroup.context, rootNode)

            magicConfig.session?.markRenderEnd()
            cardContext.setStyleModel(styleModel)

            this.currentNode = rootNode
            this.loadStateListener?.onLoadSuccess()

            val container = rootNode.getWidget()?.view

            styleModel.layoutModel?.let {
                if (!it.enableJSLifecycle() || renderType != 0 || container == null) {
                    return@let
                }
                // Example: loadByUrl with the same URL but new data misses the cache. applyStyle
                // keeps the tree because styleUrl is unchanged, bindNode runs with type 0, and
                // this posts onUpdated with the current visibility.
                container.post { notifyVisibilityIfShown(container, this@MagicCard) }
            }
        } catch (e: Throwable) {
            val cause = ExceptionHelper.formatThrowable(e)
            magicConfig.session?.markRenderFailed(ErrorCode.RENDER_FAILED, cause)
            this.loadStateListener?.onLoadFailed(ErrorCode.RENDER_FAILED, cause)
        }
    }

    /**
     * parse can fail by throwing or by returning null, and both report PARSE_FAILED. In the null
     * case the cause is an empty string because no throwable was caught.
     */
    private fun loadLayoutModel(
        styleModel: StyleModel,
        layoutModel: LayoutViewModel,
        magicConfig: MagicConfig,
        magicData: Data,
        renderType: Int
    ) {
        var throwable: Throwable? = null
        val rootNode: VNode? = try {
            nodeEngine.parse<Any>(
                layoutModel,
                magicData
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            throwable = e
            null
        }
        if (rootNode == null) {
            val cause = throwable?.toString() ?: ""
            magicConfig.session?.markParseFailed(ErrorCode.PARSE_FAILED, cause)
            this.loadStateListener?.onLoadFailed(ErrorCode.PARSE_FAILED, cause)
            return
        }
        magicConfig.session?.markParseEnd()
        cardContext.setRenderType(renderType)
        createRender(styleModel, rootNode, magicConfig, renderType)
    }

    /**
     * Null once the host has been collected; onStyleLoadComplete and onStyleLoadFailed treat that
     * as a dead context.
     */
    val viewContext: Context?
        get() = viewGroupRef.get()?.context

    val activity: Activity?
        get() = UIUtils.findActivity(viewContext)

    /**
     * Searches only the currently rendered tree; returns null when nothing is rendered.
     */
    fun findNode(nodeId: String): VNode? {
        return this.currentNode?.findNodeById(nodeId)
    }

    fun setLoadStateListener(loadStateListener: OnLoadStateListener) {
        this.loadStateListener = loadStateListener
    }

    fun onStart() {

    }

    fun onStop() {

    }

    /**
     * The reset is queued through cardContext.post, but the engine and the context are destroyed
     * right away in this call.
     */
    fun onDestroy() {
        scheduleReset()

        cardContext.getJsEngine()?.destroy()
        cardContext.destroy()
    }

    /**
     * The metadata is consumed from the preload service first, on every path. A preloaded style
     * and engine are used only when the metadata is ready, the style is valid and the engine is
     * non-null. Otherwise the load falls back to loadByUrl, which validates the URL and the data
     * itself.
     */
    fun loadFromMetaData(metaData: IMetaData, magicConfig: MagicConfig) {
        PreloadCardService.consume(metaData)
        val url = metaData.getUrl()
        val data = metaData.getData()
        val styleModel = metaData.getStyleModel()
        val jsEngine = metaData.getJsEngine()
        if (metaData.isReady()
            && styleModel != null
            && styleModel.isValidViewModel
            && jsEngine != null
        ) {
            magicConfig.session?.markLoadStart()
            val magicData = Data(metaData.getData())

            // 1、判断样式模型是否存在
            // 2、判断渲染引擎是否存在
            // 3、判断数据是否发生改变
            // 4、判断样式是否发生改变
            val preStyleModel = cardContext.getStyleModel()
            val currentNode = this.currentNode
            // A cache hit needs the same engine, a valid previous style with the same URL and a
            // layout, and rendered data equal under == to the new data. On a hit only the session
            // marks and onLoadSuccess happen, and nothing is rendered again.
            if (cardContext.getJsEngine() == jsEngine
                && preStyleModel != null
                && preStyleModel.isValidViewModel
                && preStyleModel.styleUrl == url
                && preStyleModel.layoutModel != null
                && (currentNode?.data?.data) == magicData.data
            ) {
                magicConfig.session?.markStyleLoaded()
                magicConfig.session?.markApplyStart()
                magicConfig.session?.markCacheHit()

                this.loadStateListener?.onLoadSuccess()
                return
            }

            magicConfig.session?.markPreloadUsed()

            // The preloaded engine is attached to this card and config, and the config is stored
            // before the apply is queued, so onStyleLoadComplete compares sessions against this
            // load.
            JSEngineInitializer.attach(jsEngine, magicConfig, this)
            cardContext.setMagicConfig(magicConfig)
            postApplyStyle(styleModel, jsEngine, magicConfig, magicData, 0)
            return
        }

        loadByUrl(url, data, magicConfig)
    }

    /**
     * Works only after a successful load: a style model, config and engine must exist, and the URL
     * must match the current styleUrl. Otherwise it returns without telling the listener. There is
     * no cache-hit check, so the same data is bound again.
     */
    fun updateData(url: String, data: Map<String, Any>) {
        val styleModel = cardContext.getStyleModel() ?: return
        val magicConfig = cardContext.getMagicConfig() ?: return
        val currentJsEngine = cardContext.getJsEngine() ?: return
        if (url != styleModel.styleUrl) {
            return
        }
        // A HashMap is handed to Data as is after an unchecked cast; any other Map is first copied
        // into a new HashMap.
        val magicData = if (data is java.util.HashMap<*, *>) {
            Data(data as java.util.HashMap<String, Any>)
        } else {
            Data(HashMap(data))
        }
        // 判断是否需要重新渲染
        if (styleModel.isValidViewModel) {
            magicConfig.session?.markUpdateStart()
            magicConfig.session?.markLoadStart()
            magicConfig.session?.markStyleLoaded()
            // Type 1 with the current engine means applyStyle neither resets the card nor destroys
            // the engine, and bindNode runs because a tree exists.
            postApplyStyle(styleModel, currentJsEngine, magicConfig, magicData, 1)
        }
    }

    /**
     * Checks run in this order: host present, URL not blank, data not null. Each failure is marked
     * on the session and reported with its error code. forceRefresh skips only the cache-hit
     * shortcut.
     */
    fun loadByUrl(
        url: String?,
        data: Map<String, Any>?,
        magicConfig: MagicConfig,
        forceRefresh: Boolean = false
    ) {
        val viewGroup = this.viewGroupRef.get()
        if (viewGroup == null) {
            return
        }
        if (url.isNullOrBlank()) {
            magicConfig.session?.markParamsInvalid(ErrorCode.INVALID_URL, "invalid_url")
            this.loadStateListener?.onLoadFailed(ErrorCode.INVALID_URL, "invalid_url")
            return
        }
        if (data == null) {
            magicConfig.session?.markParamsInvalid(ErrorCode.INVALID_DATA, "invalid_data")
            this.loadStateListener?.onLoadFailed(ErrorCode.INVALID_DATA, "invalid_data")
            return
        }
        magicConfig.session?.markLoadStart()

        val magicData = if (data is java.util.HashMap<*, *>) {
            Data(data as java.util.HashMap<String, Any>)
        } else {
            Data(HashMap(data))
        }
        // 判断是否需要重新渲染
        val preStyleModel = cardContext.getStyleModel()
        val currentNode = this.currentNode
        if (!forceRefresh
            && preStyleModel != null
            && preStyleModel.isValidViewModel
            && preStyleModel.styleUrl == url
            && preStyleModel.layoutModel != null
            && (currentNode?.data?.data) == magicData.data
        ) {
            magicConfig.session?.markStyleLoaded()
            magicConfig.session?.markApplyStart()
            magicConfig.session?.markCacheHit()

            this.loadStateListener?.onLoadSuccess()
            return
        }
        // The config is stored before the style request so that a callback from an older request
        // fails the session check in onStyleLoadComplete.
        cardContext.setMagicConfig(magicConfig)
        // A new engine builder is made for each load that misses the cache; the style loader's
        // callback hands back the engine that is then applied.
        val jsEngine = JSEngineInitializer(viewGroup.context)
            .withCard(this)
            .withConfig(magicConfig)
            .withData(magicData)

        // When the loader returns non-empty data, it replaces the card's data before the apply and
        // the HTTP listener gets the original map. The cache-hit check above had already compared
        // against the caller's data.
        cardService.loadStyle(url, magicConfig.session, jsEngine, { styleModel, loadedJsEngine, newData ->
            // 样式加载完成
            if (newData != null && newData.isNotEmpty()) {
                // 数据替换成新的
                magicData.replaceData(newData)
                magicConfig.getMagicInfo()?.getHttpListener()?.onDataUpdated(magicData.originDataMap)
            }
            forwardApplyStyle(
                this@MagicCard,
                styleModel,
                loadedJsEngine,
                magicConfig,
                magicData,
                0
            )
        }) { _, errorCode, errorMsg ->
            logMessage("handleStyleLoadFailure >> $url : $errorCode : $errorMsg")
            magicConfig.session?.markStyleLoadFailed(errorCode, errorMsg)
            forwardLoadFailure(this@MagicCard, errorCode, errorMsg, magicConfig)
        }
    }

    /**
     * Inline styles are keyed by a digest of the style string. A cached model is reused only when
     * it is valid and its styleUrl equals that key; otherwise a new model is parsed from the
     * string, with styleUrl taken from pageKey. If the digest is null the key is blank, and
     * loadByUrl reports INVALID_URL.
     */
    fun loadStyleString(
        style: String?,
        data: Map<String, Any>?,
        magicConfig: MagicConfig,
        forceRefresh: Boolean = false
    ) {
        val url = EncryptUtils.digest(style) ?: ""
        var styleModel: StyleModel? = cardService.getStyle(url)
        if (styleModel?.isValidViewModel != true || styleModel?.styleUrl != url) {
            styleModel = StyleModel()
            styleModel.setStyleString(style)
            styleModel.styleUrl = magicConfig.pageKey
            styleModel.layoutModel = styleModel.parseViewModel()
        }
        // The model is stored under the key in both StyleManager and cardService before loadByUrl
        // runs with the key as the URL.
        StyleManager.putStyle(url, styleModel)
        cardService.putStyle(url, styleModel)
        loadByUrl(url, data, magicConfig, forceRefresh)
    }

    /**
     * Used by onDestroy so that resetCard runs through cardContext.post rather than inside the
     * caller.
     */
    private fun scheduleReset() {
        cardContext.post {
            resetCard(
                this@MagicCard
            )
        }
    }

}
