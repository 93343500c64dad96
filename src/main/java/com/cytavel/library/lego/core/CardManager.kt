/*
 * Manages a page's LegoCard modules on a LegoRecyclerView and ties them to load-more, exposure
 * tracking and lifecycle events. addModule goes through registerModule, which wires up each card
 * and stores it under its key in moduleMap. Under the AFTER_CREATE notify strategy it also adds
 * the card's adapters to the view. Two scroll listeners are added at construction: one for
 * load-more and one for exposure. The exposure listener is paused by onHide, resumed by onShow and
 * released by onDestroy, which also clears every scroll listener on the view.
 */
package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import com.cytavel.library.lego.LoadMoreCard
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.ModuleRegistry
import com.cytavel.library.lego.protocol.ChangeListener
import com.cytavel.library.lego.protocol.LegoCard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LoadStateListener
import com.cytavel.library.lego.support.PreLayoutHelper
import com.cytavel.library.lego.support.expose.ExposeScrollListener

class CardManager(
    recyclerView: LegoRecyclerView,
    moduleProvider: ModuleProvider<LegoCard?>,
    private var layoutConfig: LayoutConfig
) : ModuleManager<LegoCard>(
    recyclerView,
    moduleProvider
), LifecycleObserver, ChangeListener {

    /**
     * Shared by setLoadMoreThreshold and loadData, and unregistered in onDestroy.
     */
    private val loadMoreListener = OnLoadMoreScrollerListener(
        recyclerView, this
    )

    var loadCallback: LoadStateListener? = null

    private var exposeListener: ExposeScrollListener? = null

    private var pageKey: String?

    init {
        pageKey = ""
        // Listeners are registered before the page key is taken from the config, so both exist
        // from construction on.
        recyclerView.addOnScrollListener(loadMoreListener)
        initExposeListener()
        setPageKey(layoutConfig.getPageKey())

    }

    fun setLoadMoreThreshold(threshold: Int) {
        loadMoreListener.preLoadNum = threshold
    }

    private fun bindLoadCallbacks(module: LoadMoreCard) {
        // Translates a LoadMoreCard's load events into footer states on the recycler view.
        module.setLoadMoreListener(object : ExposeTarget {
            override fun onLoadMoreStart() {
                recyclerView.onLoading()
            }

            override fun onLoadMoreStopped() {
                this@CardManager.recyclerView.loadEnd()
            }

            override fun onPageLoaded() {
                // After a page loads, the footer shows the plain end state if the card can still
                // load more, otherwise the no-more-data state.
                if (module.isLoadMoreEnabled()) recyclerView.loadEnd() else recyclerView.loadEndWithNoMore()
            }

        })
    }

    /**
     * 重新开启加载更多，并把数据源交给曝光监听
     * @param force 当前未使用
     */
    fun loadData(legoDataSource: LegoDataSource, force: Boolean = true) {
        // Re-enables load-more on every call, even if it was turned off earlier.
        loadMoreListener.loadMoreEnabled = true
        exposeListener?.onDataLoaded(legoDataSource)
    }

    private fun registerModule(module: LegoCard) {
        val key = module.key
        // A duplicate key is ignored: the first card registered keeps its slot and no id is used
        // up.
        if (moduleMap.keys.contains(key)) return
        // Post-increment, so with the counter at 3 this card gets id 3 and the next one gets 4;
        // findModuleById relies on these ids.
        val newId = moduleId++
        module.id = newId
        module.setChangeLister(this)
        // The superclass loadStateListener takes priority, and loadCallback is used only when it
        // is null.
        module.setRequestCommand(loadStateListener ?: loadCallback)
        module.setLayoutConfig(layoutConfig)
        dispatchLoadCallbacks(module)
        module.onAttachPage(recyclerView as ViewGroup)
        module.onAttachFragment(fragmentActivity)
        attachExtension(module)
        module.createAdapters(layoutConfig)
        // The card is stored only after its adapters have been created.
        moduleMap[key] = module
        module.eventData = eventData
        module.eventObserver?.apply {
            registerEventObserver(this)
        }
        module.lifeCircleListener?.apply {
            lifeCycleListenerSet.add(this)
        }

        module.onCreate()
        (loadCallback as? ModuleRegistry)?.register(module)
        // Under any other notify strategy, this method does not add the card's adapters to the
        // view.
        if (LayoutConfig.ModuleNotifyStrategy.AFTER_CREATE == layoutConfig.getNotifyStrategy()) {
            recyclerView.addAdapters(module.getAdapters())
            module.afterAddAdapters()
        }
    }

    private fun dispatchLoadCallbacks(module: LegoCard) {
        if (module is LoadMoreCard) {
            bindLoadCallbacks(module)
        }
    }

    private fun attachExtension(module: LegoCard) {
        // Only LayoutCard modules get a PreLayoutHelper, using the layout provider from the
        // current config.
        if (module is LayoutCard) {
            module.extension =
                PreLayoutHelper(
                    context,
                    module as LayoutCard
                ).apply {
                    layoutProvider = layoutConfig.getLayoutProvider()
                }
        }
    }

    override fun onModuleAttached(card: LegoCard, i: Int) {
    }

    override fun onModuleRemoved(card: LegoCard) {
    }

    private fun initExposeListener() {
        // The null check keeps a second exposure listener from being attached.
        if (null == exposeListener) {
            exposeListener =
                ExposeScrollListener(recyclerView, this).apply {
                    recyclerView.addOnScrollListener(this)
                }
        }
    }

    override fun removeModule(module: LegoCard) {
        super.removeModule(module)
        // Adapters stay in the view unless the engine is STAGGER_RV or the config asks for
        // removal.
        if (LayoutConfig.LayoutEngine.STAGGER_RV == layoutConfig.getLayoutEngine() || layoutConfig.shouldRemoveAdapters()) {
            recyclerView.removeAdapters(module.getAdapters())
        }
    }

    override fun addModule(module: LegoCard) {
        registerModule(module)
    }

    fun getLayoutConfig(): LayoutConfig = layoutConfig

    fun findModuleById(itemId: Int): LegoCard? {
        // If no adapter matches itemId, the lookup falls back to id 0 and still matches a card
        // with that id.
        val adapterId = recyclerView.findAdapterPosition(itemId)?.adapterId ?: 0
        moduleMap.values.forEach {
            if (it.id == adapterId) {
                return it
            }
        }
        return null
    }

    override fun onHide() {
        super.onHide()
        exposeListener?.onPause()
    }

    override fun onShow() {
        super.onShow()
        exposeListener?.onResume()
    }

    fun setLayoutConfig(layoutConfig: LayoutConfig) {
        // Cards that are already registered keep the config they were given; only later
        // registrations and removeModule see the new one.
        this.layoutConfig = layoutConfig
    }

    override fun onDestroy() {
        super.onDestroy()
        exposeListener?.release()
        loadMoreListener.unregisterLayoutListener()
        // Removes every scroll listener on the view, not only the two added here.
        recyclerView.clearOnScrollListeners()
    }

    fun setPageKey(pageKey: String?) {
        this.pageKey = pageKey
    }

    fun getPageKey(): String? = pageKey
}
