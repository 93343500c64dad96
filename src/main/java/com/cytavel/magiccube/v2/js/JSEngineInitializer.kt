/*
 * Collects a view config, a style loader, logic text and a data context through chained setters,
 * then build() turns them into an engine. build() creates a MagicCardJsEngine, registers every
 * bridge from BridgeRegistry on it, and passes the collected config, card and data to the bridges
 * that are BaseCardBridge. If the logic is non-blank and data was installed, build() then runs
 * that logic against a copy of the data map. The setters must be called before build(), because
 * build() only reads what has been set by then.
 */
package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.configs.ViewConfig
import com.cytavel.magiccube.v2.StyleLoader
import com.cytavel.magiccube.v2.data.DataContext
import com.cytavel.magiccube.v2.js.bridges.webkit.BaseCardBridge
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeRegistry
import com.cytavel.magiccube.v2.js.bridges.webkit.WkBridge

class JSEngineInitializer(private val context: Context) {
    private var jsEngine: JsEngine? = null
    private var magicCard: StyleLoader? = null
    private var magicConfig: ViewConfig? = null
    private var logic: String? = null
    private var data: DataContext? = null
    private var dataMap: HashMap<String, Any?>? = null

    /**
     * Read once, when the initializer is constructed, so every build() adds this same list of
     * bridge instances.
     */
    private val bridges: List<WkBridge> = BridgeRegistry.getBridges()

    fun getData(): DataContext? = data

    fun withMagicConfig(magicConfig: ViewConfig): JSEngineInitializer = this.apply {
        this.magicConfig = magicConfig
    }

    fun installData(data: DataContext): JSEngineInitializer = this.apply {
        this.data = data
        // HashMap.clone() gives a shallow copy, so the logic gets its own map while nested values
        // stay shared; if the result is not a HashMap, as? leaves dataMap null.
        runSafely { this.dataMap = data.dataMap.clone() as? HashMap<String, Any?> }
    }

    fun withMagicCard(magicCard: StyleLoader): JSEngineInitializer = this.apply {
        this.magicCard = magicCard
    }

    fun withLogic(logic: String?): JSEngineInitializer = this.apply {
        this.logic = logic
    }

    /**
     * 初始化所有桥接实例
     */
    fun build(fetchResult: Boolean): JsEngine {
        // Copied into locals so they can be null-checked and smart-cast while the fields stay
        // mutable.
        val magicConfig = this.magicConfig
        val magicCard = this.magicCard
        val logic = this.logic
        val dataContext = this.data

        val engine = jsEngine ?: MagicCardJsEngine(context)

        bridges.forEach { bridge ->
            engine.addBridge(bridge)
            if (bridge is BaseCardBridge) {
                // A setting that was never given is skipped, and the bridge keeps whatever it
                // already held.
                magicConfig?.let { config -> bridge.setConfig(config) }
                magicCard?.let { card -> bridge.setCard(card) }
                dataContext?.let { dataContext ->
                    bridge.setData(dataContext)
                }
            }
        }
        val dataMap = this.dataMap
        if (logic.isNullOrBlank().not() && dataContext != null) {
            // Uses the copy unless it is null or empty; for example, an empty clone falls back to
            // dataContext.dataMap itself.
            engine.runLogic(logic!!, if (dataMap.isNullOrEmpty()) dataContext.dataMap else dataMap, fetchResult)
        }
        return engine
    }

    companion object {
        /**
         * 应用配置和卡片加载器到桥接实例
         */
        fun applyToBridges(jsEngine: JsEngine, magicConfig: ViewConfig, magicCard: StyleLoader) {
            // Re-applies config and card to an engine that already exists, without running any
            // logic.
            jsEngine.getBridges().forEach { (_, bridge) ->
                if (bridge is BaseCardBridge) {
                    bridge.setConfig(magicConfig)
                    bridge.setCard(magicCard)
                }
            }
        }
    }
}
