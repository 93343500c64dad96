/*
 * Builds and drives a page engine that turns module lists into cards on a LegoRecyclerView.
 * Builder collects options and wraps the card factory in a three-level resolver. It initialises
 * the recycler view with a LayoutConfig and creates the CardManager, PagePerformanceTracker and
 * LegoPageCache that Lego shares. start() registers listeners, applies the caller's modules,
 * optionally reads the cache, then requests from the DataProvider; every source passes through
 * applyModules, which sorts, appends a footer, stamps the page key and hands the list to
 * CardManager. Card-level reload, refresh and data updates look cards up through
 * CardManager.findModuleById.
 */
package com.cytavel.library.lego.engine

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.utils.ErrorReporter
import com.cytavel.library.lego.utils.LegoLogger
import com.cytavel.library.lego.utils.ProtocolHelper
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.FooterHolder
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.engine.data.DataProvider
import com.cytavel.library.lego.engine.data.DataRequest
import com.cytavel.library.lego.engine.data.ParamDataProvider
import com.cytavel.library.lego.engine.support.cache.LegoPageCache
import com.cytavel.library.lego.helper.DslCardModule
import com.cytavel.library.lego.helper.DslModule
import com.cytavel.library.lego.helper.DslSimpleLayout
import com.cytavel.library.lego.helper.FooterModule
import com.cytavel.library.lego.helper.banner.AdBannerCard
import com.cytavel.library.lego.helper.grid.GridCard
import com.cytavel.library.lego.helper.grid.helper.GridSpotlightHelper
import com.cytavel.library.lego.helper.grid.helper.GridSpotlightListener
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoCard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LoadStateListener
import com.cytavel.library.lego.provider.ModuleProtocolProvider
import com.cytavel.library.lego.provider.PrimaryFallbackProtocolProvider
import com.cytavel.library.lego.provider.SecondaryFallbackProtocolProvider
import com.cytavel.library.lego.support.ModuleContainer
import com.cytavel.library.lego.support.ModuleSorter
import com.cytavel.library.lego.support.PagePerformanceTracker
import com.cytavel.library.lego.support.PreLayoutHelper
import com.cytavel.library.lego.support.expose.ExposeChecker

/**
 * Acts both as load-state listener, serving card data requests, and as ActionEvent observer,
 * handling reload actions; start() registers it for both, so neither path fires before start.
 */
class Lego private constructor(
    var cardManager: CardManager,
    private val cacheConfig: CacheConfig,
    private val loadCallbackHolder: PagePerformanceTracker,
    private val cacheStore: LegoPageCache,
    private val pageKey: String = ""
) : LoadStateListener, Observer<ActionEvent> {

    /**
     * Set only by Builder.build(); while null, loadFromNetwork, onCardRequested, putParam and
     * putParams do nothing.
     */
    var dataProvider: DataProvider? = null
        private set
    /**
     * Becomes true once a network response carries a non-empty list and is never reset; only the
     * async cache branch reads it, to yield to network data already applied.
     */
    private var hasModules = false
    /**
     * Built from the list given to Builder.setModuleProcessor and passed to ModuleSorter with
     * every incoming list.
     */
    private var moduleProcessor: ModuleContainer? = null

    /**
     * Reading this property calls consumeModules on the configured cache first; an empty result
     * counts as null, so cacheStore.loadModules() is used both when there is no cache and when it
     * yields emptyList().
     */
    val modules: List<ModuleEntity>?
        get() = cacheConfig.cache?.consumeModules(pageKey)?.let { if (it.isEmpty()) null else it }
            ?: cacheStore.loadModules()

    /**
     * Setters return this for chaining; nothing touches recyclerView until build().
     */
    class Builder(var recyclerView: LegoRecyclerView) {
        private var cardFactory: ModuleProvider<LegoCard?>? = null
        // Passed to CardManager.setLoadMoreThreshold in createCardManager; defaults to 0.
        private var viewPoolSize = 0
        private var fragment: Fragment? = null
        private var loadListener: ModuleRegistry? = null
        private var extraParams: HashMap<String, Any?>? = null
        private var engineCode: Int? = null
        private var exposeListener: ExposeChecker? = null
        private var layoutConfig: LayoutConfig? = null
        private var cacheConfig: CacheConfig? = null
        private var dataProvider: DataProvider? = null
        private var pageKey: String = ""
        private var footerHolder: FooterHolder? = null
        private var moduleProcessor: ModuleContainer? = null

        fun setViewPoolSize(size: Int): Builder {
            viewPoolSize = size
            return this
        }

        fun setFragment(fragment: Fragment?): Builder {
            this.fragment = fragment
            return this
        }

        fun setFooterHolder(footerHolder: FooterHolder?): Builder {
            this.footerHolder = footerHolder
            return this
        }

        fun setCardFactory(cardFactory: ModuleProvider<LegoCard?>?): Builder {
            this.cardFactory = cardFactory
            return this
        }

        // A null argument is ignored, so an earlier listener cannot be cleared this way;
        // setExposeListener and setExtraParams behave the same.
        fun setLoadListener(loadCallback: ModuleRegistry?): Builder {
            loadCallback?.let {
                this.loadListener = loadCallback
            }
            return this
        }

        @Deprecated("不再建议直接设置LayoutConfig, 全部拍平到此Builder中设置")
        fun setLayoutConfig(layoutConfig: LayoutConfig): Builder {
            this.layoutConfig = layoutConfig
            return this
        }

        fun setCacheConfig(cacheConfig: CacheConfig): Builder {
            this.cacheConfig = cacheConfig
            return this
        }

        fun setDataProvider(dataProvider: DataProvider): Builder {
            this.dataProvider = dataProvider
            return this
        }

        fun setExposeListener(exposeChecker: ExposeChecker?): Builder {
            exposeChecker?.let {
                exposeListener = it
            }
            return this
        }

        fun setPageKey(pageKey: String): Builder {
            this.pageKey = pageKey
            return this
        }

        fun setExtraParams(extraParams: HashMap<String, Any?>?): Builder {
            extraParams?.let {
                this.extraParams = it
            }
            return this
        }

        // The list is copied into a mutable list before ModuleContainer.fromList; null is passed
        // through as null.
        fun setModuleProcessor(modules: List<ModuleEntity>?): Builder {
            this.moduleProcessor = ModuleContainer.fromList(modules?.toMutableList())
            return this
        }

        fun setEngineCode(engineCode: Int) = apply {
            this.engineCode = engineCode
        }

        // Replaces any factory from setCardFactory, wrapping the custom one behind
        // ModuleProtocolProvider as primary; with a non-null argument, whichever of the two
        // setters runs last decides the factory.
        fun setCustomCardFactory(customCardFactory: ModuleProvider<LegoCard?>?): Builder {
            customCardFactory?.let {
                this.cardFactory = PrimaryFallbackProtocolProvider(
                    ModuleProtocolProvider(),
                    customCardFactory
                )
            }
            return this
        }

        // Used only when setLayoutConfig was not called; if it was, engineCode, extraParams and
        // exposeListener are not applied.
        private fun createLayoutConfig(): LayoutConfig {
            val layoutConfig = LayoutConfig()
            engineCode?.let {
                layoutConfig.setEngineCode(it)
            }
            extraParams?.let {
                layoutConfig.setExtraParams(it)
            }
            exposeListener?.let {
                layoutConfig.setExposeListener(it)
            }
            return layoutConfig
        }

        // The same loadListener object is set here as CardManager.loadCallback and in build() as
        // the tracker's listener.
        private fun createCardManager(layoutConfig: LayoutConfig): CardManager {
            val manager = CardManager(recyclerView, wrapCardFactory(cardFactory), layoutConfig)
            fragment?.let {
                manager.fragment = fragment
            }
            manager.setPageKey(pageKey)
            loadListener?.let {
                manager.loadCallback = loadListener
            }
            manager.setLoadMoreThreshold(viewPoolSize)
            return manager
        }

        // 使用分层代理组合模块识别的provider
        private fun wrapCardFactory(originFactory: ModuleProvider<LegoCard?>?): ModuleProvider<LegoCard?> {
            // Without any factory, the caller-defined level falls back to ModuleProtocolProvider.
            val definedCardFactory: ModuleProvider<LegoCard?> = originFactory ?: ModuleProtocolProvider()
            // Maps moduleType 2 to DslSimpleLayout, 3 to DslModule, 4 to AdBannerCard and 5 to
            // GridCard; any other type, or a null module, yields null so the next level is tried.
            val builtInCardFactory = object : ModuleProvider<LegoCard?> {
                override fun resolve(module: ModuleEntity?): LegoCard? {
                    if (module == null) {
                        return null
                    }
                    return when (module.moduleType) {
                        2 -> DslSimpleLayout()
                        3 -> DslModule(module.withHeader())
                        4 -> AdBannerCard()
                        5 -> GridCard()
                        else -> null
                    }
                }
            }
            // The "_footer" key matches the entry applyModules appends when the footer is shown;
            // other modules get a DslCardModule only when dslUrl is non-empty, otherwise null.
            val fallbackCardFactory = object : ModuleProvider<LegoCard?> {
                override fun resolve(module: ModuleEntity?): LegoCard? {
                    if ("_footer" == module?.moduleKey) {
                        return FooterModule()
                    } else if (module?.dslUrl.isNullOrEmpty()) {
                        return null
                    }
                    return DslCardModule()
                }
            }
            // 通过三层的代理, 实现解析优先级: 业务解析 > 框架内定义的模块解析 > 动态配置化模块的解析
            return SecondaryFallbackProtocolProvider(
                provider = PrimaryFallbackProtocolProvider(
                    primaryProvider = definedCardFactory,
                    provider = builtInCardFactory
                ),
                otherProvider = fallbackCardFactory
            )
        }

        // The footer holder is set and recyclerView.init runs before CardManager is constructed
        // around the same recyclerView and LayoutConfig.
        fun build(): Lego {
            footerHolder?.let {
                recyclerView.setFooterHolder(it)
            }

            val layoutConfig = layoutConfig ?: createLayoutConfig()

            recyclerView.init(layoutConfig)

            val cardManager = createCardManager(layoutConfig)

            // A missing CacheConfig becomes a default instance, so Lego calls its members without
            // null checks.
            val cacheConfigNonNull = this.cacheConfig ?: CacheConfig()
            val pKey = pageKey
            val loadCallbackHolder = PagePerformanceTracker(recyclerView, pKey)
            loadListener?.let {
                loadCallbackHolder.listener = loadListener
            }
            val cacheStore = LegoPageCache(recyclerView.context, pageKey)
            val lego = Lego(
                cardManager,
                cacheConfigNonNull,
                loadCallbackHolder,
                cacheStore,
                pKey
            )
            // dataProvider and moduleProcessor are assigned after construction rather than through
            // the constructor.
            lego.dataProvider = dataProvider
            lego.moduleProcessor = moduleProcessor
            return lego
        }
    }

    /**
     * Both values are sent as strings; a null message is sent as an empty string.
     */
    private fun reportError(code: Int, msg: String?) {
        ErrorReporter.report("lego网络异常", hashMapOf("code" to "$code", "msg" to (msg ?: "")))
    }

    /**
     * Returns at once when no DataProvider was set; needLoadCacheWithin is passed on to
     * CardManager when the response arrives.
     */
    fun loadFromNetwork(needLoadCacheWithin: Boolean = true) {
        val dataProvider = dataProvider ?: return
        dataProvider.request(DataRequest(pageKey), object : DataProvider.Callback {
            override fun onSuccess(modules: List<ModuleEntity>) {
                // An empty response leaves hasModules unchanged but still goes through
                // applyModules and is still saved to cacheStore.
                if (modules.isNotEmpty()) {
                    hasModules = true
                }
                // The tracker and its listener are told the data is ready before any card is
                // built.
                loadCallbackHolder.markNetDataFinished()
                loadCallbackHolder.listener?.onDataReady()
                applyModules(modules, LegoDataSource.NET_DATA_SOURCE, needLoadCacheWithin)
                // 存储模块数据
                cacheStore.saveModules(modules)
                // 存储预渲染的信息
                cacheModules()
            }

            // On failure nothing is applied, so modules already shown from a fill or cache stay on
            // screen.
            override fun onError(code: Int, msg: String?) {
                loadCallbackHolder.apply {
                    markNetDataFinished()
                    listener?.onError(code, msg)
                }
                reportError(code, msg)
            }
        })

    }

    /**
     * Shared path for fill, cache and network lists: ModuleSorter combines the list with
     * moduleProcessor for the given source, the registry sees the result even when null or empty,
     * and only a non-empty result reaches CardManager.
     */
    private fun applyModules(
        modules: List<ModuleEntity>? = null,
        source: LegoDataSource,
        needLoadCacheWithin: Boolean = true
    ) {
        val per = ModuleSorter.sortModules(moduleProcessor, modules?.toMutableList(), source)
        cardManager.loadCallback?.onModulesApplied(per, source)
        if (per.isNullOrEmpty()) {
            return
        }
        loadCallbackHolder.markComposeFinished()
        // The footer entry is added after sorting, so it stays last and is resolved by
        // fallbackCardFactory.
        if (cardManager.footerConfig.isFooterShow) {
            per.add(ModuleEntity("_footer"))
        }
        // Every entry, footer included, takes CardManager's page key before cards are built.
        for (i in per) {
            i.pageKey = cardManager.getPageKey()
        }
        // loadData is called before applyModules for the same source and flag.
        cardManager.loadData(source, needLoadCacheWithin)
        cardManager.applyModules(
            per,
            source,
            needLoadCacheWithin
        ) {
            // When the completion flag is true, adapters from every card are collected in card
            // order and set again as one list.
            if (it) {
                // 重新对齐一下逻辑
                val adapters = ArrayList<BaseCardAdapter>()
                cardManager.forEachCard {
                    adapters.addAll(it.value.getAdapters())
                }
                LegoLogger.log("legoPoor", "--setAdapters\u66f4\u65b0\u6570\u91cf\u6216\u6392\u5e8f--")
                cardManager.setAdapters(adapters)
            }
            loadCallbackHolder.markCreateViewFinished()
        }
        // Runs as soon as applyModules returns, which is before markCreateViewFinished unless the
        // callback ran synchronously.
        loadCallbackHolder.markDispatchFinished()
    }

    /**
     * A non-empty configured cache is applied immediately; otherwise cacheStore is read
     * asynchronously or synchronously according to cacheConfig.isAsync().
     */
    private fun loadFromCache() {
        val cached = cacheConfig.cache?.consumeModules(pageKey)
        if (!cached.isNullOrEmpty()) {
            applyModules(cached, LegoDataSource.CACHE_DATA_SOURCE, true)
        } else if (cacheConfig.isAsync()) {
            cacheStore.loadModulesAsync { data ->
                // 异步时, 防止网络请求在这个时机已经加载出来了模块数据. 因为在网络请求上, 会保存到cacheStore中
                if (hasModules) return@loadModulesAsync
                applyModules(data, LegoDataSource.CACHE_DATA_SOURCE, true)
            }
        } else {
            applyModules(cacheStore.loadModules(), LegoDataSource.CACHE_DATA_SOURCE, true)
        }
    }

    /**
     * Order: listeners first, then the caller's modules under fillDataSource, then the cache when
     * shouldLoadOnStart() allows, then the network, and finally this instance is added as action
     * observer. The hide listener calls stopLoading.
     */
    fun start(
        modules: List<ModuleEntity>? = null,
        fillDataSource: LegoDataSource = LegoDataSource.FILL_DATA_SOURCE
    ): Lego {
        cardManager.apply {
            setLoadStateListener(this@Lego)
            setHideListener {
                stopLoading()
            }
        }
        applyModules(modules, fillDataSource, true)
        if (cacheConfig.shouldLoadOnStart()) {
            loadFromCache()
        }
        loadFromNetwork()
        this.addActionObserver(this)
        return this
    }

    /**
     * Sets the tracker listener and registry before start; start itself does not overwrite either.
     */
    @Deprecated("不再建议走此方法, 请调用基于2个的start()方法. 回调在 [Builder] 中设置")
    fun startWithListeners(
        modules: List<ModuleEntity>? = null,
        pageListener: PerformanceListener? = null,
        registry: ModuleRegistry? = null,
        fillDataSource: LegoDataSource = LegoDataSource.FILL_DATA_SOURCE
    ): Lego {
        loadCallbackHolder.listener = pageListener
        cardManager.loadCallback = registry
        // 该方法里 ,还有一次设置 的动作
        start(modules, fillDataSource)
        return this
    }

    /**
     * Same as start() with no modules and the fill source.
     */
    fun startLoading(): Lego {
        return start(null, LegoDataSource.FILL_DATA_SOURCE)
    }

    /**
     * Cancels the provider's request and clears cacheStore; any exception is caught and dropped,
     * and if cancel throws, clearCache is skipped.
     */
    fun stopLoading() {
        try {
            dataProvider?.cancel()
            cacheStore.clearCache()
        } catch (e: Exception) {

        }
    }

    /**
     * Has effect only when the provider is a ParamDataProvider; otherwise the call is ignored and
     * this is still returned.
     */
    fun putParam(key: String, value: Any?): Lego {
        (dataProvider as? ParamDataProvider)?.putParam(key, value)
        return this
    }

    fun putParams(params: Map<String, Any>?): Lego {
        (dataProvider as? ParamDataProvider)?.putParams(params)
        return this
    }

    // 保存预加载布局信息
    fun cacheModules() {
        // Stores the layout entities held by PreLayoutHelper; loadFromNetwork calls this after
        // each successful response.
        cacheStore.savePreLayouts(PreLayoutHelper.preLayoutEntities)
    }

    /**
     * 收到reload事件时, 根据事件中携带的cardKey决定刷新哪一个卡片的数据
     */
    override fun onChanged(t: ActionEvent?) {
        // Only valid events whose action is "legoCallNative/reload" are handled, and the card key
        // carried by the event selects the card.
        if (ProtocolHelper.isValid(t)) {
            if (ProtocolHelper.isAction(t, "legoCallNative/reload")) {
                reloadCard(ProtocolHelper.cardKeyOf(t))
            }
        }
    }

    /**
     * Registration is delegated to CardManager; start() uses this to register the current
     * instance.
     */
    fun addActionObserver(observer: Observer<ActionEvent>) {
        cardManager.addActionObserver(observer)
    }

    /**
     * GridSpotlightHelper is called directly, not through this instance's CardManager, and
     * unregister takes no observer argument.
     */
    fun registerGridObserver(observer: GridSpotlightListener) {
        GridSpotlightHelper.register(observer)
    }

    fun clearGridObservers() {
        GridSpotlightHelper.unregister()
    }

    /**
     * LegoCard要求获取数据
     */
    override fun onCardRequested(card: LegoCard) {
        // Requests data for this card's key only; the first returned module with a matching key
        // supplies moduleData, and if none matches the card is refreshed with null. Errors are
        // ignored.
        dataProvider?.request(
            DataRequest(pageKey, arrayOf(card.key)),
            object : DataProvider.Callback {
                override fun onSuccess(modules: List<ModuleEntity>) {
                    val target = modules.firstOrNull { it.moduleKey == card.key }
                    card.onDataRefresh(target?.moduleData, LegoDataSource.NET_DATA_SOURCE)
                }

                override fun onError(code: Int, msg: String?) {
                }
            })
    }

    /**
     * 通过代码标记[moduleId]对应的card重新请求数据
     */
    fun reloadCard(moduleId: String?) {
        // Null, empty or blank ids return before any lookup; an unknown id finds no card and does
        // nothing.
        if (moduleId.isNullOrBlank()) {
            return
        }
        val card = cardManager.findModuleById(moduleId) as LegoCard?
        card?.let {
            onCardRequested(it)
        }
    }

    /**
     * 通过代码标记[moduleId]对应的card进行刷新数据
     * [data] 数据
     */
    fun updateCardData(
        moduleId: String?,
        data: Any?,
        legoDataSource: LegoDataSource = LegoDataSource.NET_DATA_SOURCE
    ) {
        // Null, empty or blank ids return early; the data is handed to the card unchanged, tagged
        // as network data unless another source is given.
        if (moduleId.isNullOrBlank()) {
            return
        }
        val card = cardManager.findModuleById(moduleId)
        card?.onDataRefresh(data, legoDataSource)
    }

    /**
     * 通过代码标记[moduleId]对应的card进行刷新数据
     */
    fun refreshCard(moduleId: String?) {
        // Asks the card to refresh itself without supplying new data; blank or unknown ids do
        // nothing.
        if (moduleId.isNullOrBlank()) {
            return
        }
        val card = cardManager.findModuleById(moduleId)
        card?.refresh()
    }

    /**
     * pause, resume and destroy only forward the lifecycle to CardManager.
     */
    fun pause() {
        cardManager.onPause()
    }

    fun resume() {
        cardManager.onResume()
    }

    fun destroy() {
        cardManager.onDestroy()
    }
}
