package com.cytavel.library.lego.core

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.ModuleRegistry
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LifeCycleListener
import com.cytavel.library.lego.protocol.LoadStateListener
import com.cytavel.library.lego.protocol.ModuleItem

/**
 * Keeps the modules (cards or sub cards) of one list by key, in page order: resolves new module
 * entities through the provider, drops the ones the page no longer has, hands each its data, and
 * shares the page's event channel and lifecycle with them.
 */
abstract class ModuleManager<T : ModuleItem>(
    val recyclerView: LegoRecyclerView,
    private val moduleProvider: ModuleProvider<T?>
) {
    val context: Context get() = recyclerView.context

    /** Modules by key, in the order the page shows them. */
    val moduleMap = LinkedHashMap<String, T>()

    /** The id the next registered module gets. */
    var moduleId = 0

    open var nextId: Int
        get() = moduleId
        set(value) {
            moduleId = value
        }

    var fragment: Fragment? = null

    val fragmentActivity: Fragment? get() = fragment

    open val eventData: MutableLiveData<ActionEvent> = MutableLiveData()

    val lifeCycleListenerSet = LinkedHashSet<LifeCycleListener>()

    private val eventObservers = ArrayList<Observer<ActionEvent>>()

    /** Hears each module registered on the page. */
    var moduleRegistry: ModuleRegistry? = null

    var loadStateListener: LoadStateListener? = null
        private set

    private var hideListener: (() -> Unit)? = null

    val footerConfig = FooterConfig()

    inner class FooterConfig {
        val isFooterShow: Boolean get() = recyclerView.isFooterShow()
    }

    abstract fun addModule(module: T)

    open fun onModuleAttached(card: T, i: Int) {}

    open fun onModuleRemoved(card: T) {}

    open fun removeModule(module: T) {
        moduleMap.remove(module.key)
        module.eventObserver?.let { removeEventObserver(it) }
        module.lifeCircleListener?.let { lifeCycleListenerSet.remove(it) }
        module.onDetachPage()
        module.onDestroy()
        onModuleRemoved(module)
    }

    /**
     * Brings the modules in line with [modules]: unknown keys are resolved and added, missing ones
     * removed, the order follows the list, and each module gets its data. [callback] hears whether
     * the set or order of modules changed, so the list's adapters can be rebuilt.
     */
    fun applyModules(
        modules: List<ModuleEntity>,
        source: LegoDataSource,
        reset: Boolean = true,
        callback: (Boolean) -> Unit
    ) {
        var changed = false
        val keys = modules.mapNotNull { it.moduleKey }.toSet()
        moduleMap.values.filter { it.key !in keys }.forEach {
            removeModule(it)
            changed = true
        }
        val ordered = LinkedHashMap<String, T>()
        modules.forEachIndexed { index, entity ->
            val key = entity.moduleKey ?: return@forEachIndexed
            if (ordered.containsKey(key)) return@forEachIndexed
            var module = moduleMap[key]
            if (module == null) {
                module = moduleProvider.resolve(entity) ?: return@forEachIndexed
                module.key = key
                module.pageKey = entity.pageKey ?: ""
                module.uiVersion = entity.uiVersion ?: ""
                module.dslUrl = entity.dslUrl ?: ""
                module.needCache = entity.needCache == true
                module.trackParam = entity.trackParam
                addModule(module)
                module = moduleMap[key] ?: return@forEachIndexed
                onModuleAttached(module, index)
                changed = true
            }
            module.extraAttribute.setData(entity.moduleData)
            ordered[key] = module
        }
        if (ordered.keys.toList() != moduleMap.keys.toList()) {
            changed = true
        }
        moduleMap.clear()
        moduleMap.putAll(ordered)
        modules.forEach { entity ->
            val module = moduleMap[entity.moduleKey ?: return@forEach] ?: return@forEach
            if (reset) module.resetRefresh()
            module.onDataRefresh(entity.moduleData, source)
            module.afterDataRefresh()
        }
        callback(changed)
    }

    fun moduleCount(): Int = moduleMap.size

    /**
     * The module whose id is [viewType] (cards holding sub cards give each sub card's id as its view type).
     */
    fun moduleOfViewType(viewType: Int): T? = moduleMap.values.firstOrNull { it.id == viewType }

    fun moduleAt(index: Int): T? = moduleMap.values.elementAtOrNull(index)

    fun lastModule(): T? = moduleMap.values.lastOrNull()

    fun moduleList(): List<T>? = moduleMap.values.toList()

    fun forEachModule(block: (Map.Entry<String, T>) -> Unit) {
        moduleMap.entries.toList().forEach(block)
    }

    fun forEachCard(block: (Map.Entry<String, T>) -> Unit) = forEachModule(block)

    /**
     * The module of key [moduleKey], or null.
     */
    fun findModuleById(moduleKey: String?): T? = moduleMap[moduleKey]

    fun setAdapters(adapters: List<BaseCardAdapter>) {
        recyclerView.setAdapters(adapters)
    }

    fun setLoadStateListener(listener: LoadStateListener?) {
        loadStateListener = listener
    }

    fun setHideListener(listener: () -> Unit) {
        hideListener = listener
    }

    fun registerEventObserver(observer: Observer<ActionEvent>) {
        eventObservers.add(observer)
        val owner = fragment
        if (owner != null) {
            eventData.observe(owner, observer)
        } else {
            eventData.observeForever(observer)
        }
    }

    fun addEventObserver(observer: Observer<ActionEvent>) = registerEventObserver(observer)

    fun addActionObserver(observer: Observer<ActionEvent>) = registerEventObserver(observer)

    private fun removeEventObserver(observer: Observer<ActionEvent>) {
        eventObservers.remove(observer)
        eventData.removeObserver(observer)
    }

    open fun onShow() {
        lifeCycleListenerSet.toList().forEach { it.onShow() }
    }

    open fun onHide() {
        lifeCycleListenerSet.toList().forEach { it.onHide() }
        hideListener?.invoke()
    }

    fun onResume() = onShow()

    fun onPause() = onHide()

    open fun onRefresh() {
        moduleMap.values.forEach { it.refresh() }
    }

    open fun onDestroy() {
        lifeCycleListenerSet.toList().forEach { it.onDestroy() }
        lifeCycleListenerSet.clear()
        moduleMap.values.forEach {
            it.onDetachPage()
            it.onDestroy()
        }
        moduleMap.clear()
        eventObservers.toList().forEach { removeEventObserver(it) }
    }
}
