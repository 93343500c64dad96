/*
 * Assigns numeric ids to the dslUrl values found in module data and keeps the url-to-id map for
 * lookups in both directions. It also turns module data into an index-keyed map from which a
 * DslAdapter is built. Ids start at BaseCardAdapter.UTILS.getDslIdStart() and grow by one for each
 * new url, in the order registerAll meets them; isDslId accepts the first 500 ids from that start.
 * createLayoutWithSource collects the entries that carry a dslUrl, stamps them in place with a
 * data source type, builds the DslAdapter and hands it the data source callback. The tracking
 * methods read trackParam fields and report a module exposure through LegoLogger.
 */
package com.cytavel.library.lego.helper

import com.cytavel.library.lego.utils.ColorResolver
import com.cytavel.library.lego.utils.LegoLogger
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.CardViewAdapter
import com.cytavel.library.lego.core.DataSourceOptions
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.EngineSupport
import com.cytavel.library.lego.helper.dsl.DslAdapter
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * DSL 数据助手
 *
 * 负责：
 * 1. dslUrl → id 映射
 * 2. 基于 UTILS.getDslIdStart() 的唯一 id 分配
 * 3. 数据收集（Map/List 扁平化）
 * 4. 创建 DslAdapter
 *
 * id 范围：[UTILS.getDslIdStart(), UTILS.getDslIdStart() + 500)
 */
class DslDataHelper(val layoutConfig: LayoutConfig) {
    companion object {
        private const val dslUrlKey = "dslUrl" //dsl 链接地址
        private const val dataSourceTypeKey = "legoDataSourceType" //数据源类型
        /**
         * 应用bussinessInfo，并上报卡片元素
         */
        fun reportTrack(data: Any?) {
            // Needs a Map whose trackParam Map holds String values for categoryId, pageId and
            // moduleId; any missing or wrongly typed value ends the call without reporting.
            // businessInfo is optional and is passed only when it is a HashMap. Exceptions are
            // swallowed.
            try {
                val dataMap = data as? Map<String,Any?> ?: return
                val trackParamMap = dataMap["trackParam"] as? Map<String,Any?> ?: return
                val categoryId = trackParamMap["categoryId"] as? String ?: return
                val pageId = trackParamMap["pageId"] as? String ?: return
                val moduleId = trackParamMap["moduleId"] as? String ?: return
                val businessInfo = trackParamMap["businessInfo"] as? HashMap<String, Any?>
                LegoLogger.trackModuleExpose(
                    categoryId,
                    pageId,
                    moduleId,
                    businessInfo
                )
            } catch (e: Exception) {

            }
        }

    }
    /** dslUrl → id 的映射表 */
    private val urlIndexMap = HashMap<String, Int>()

    /** 计数器，用于生成唯一 id */
    private var counter = 0

    /**
     * 获取 id 起始值（UTILS.getDslIdStart()）
     */
    private fun getBaseId(): Int {
        return BaseCardAdapter.UTILS.getDslIdStart()
    }

    /** 根据 URL 获取分配的 id，未注册返回 null */
    fun getIndexByUrl(url: String?): Int? {
        // Null and empty urls give null without touching the map.
        return if (url.isNullOrEmpty()) null else urlIndexMap[url]
    }

    /** 根据 id 反向查找 URL */
    fun getUrlByIndex(index: Int): String? {
        // Linear scan of the map. Since each id is given to one url only, at most one key matches.
        for ((key, value) in urlIndexMap) {
            if (value == index) return key
        }
        return null
    }

    /** dslUrl → id 注册，同一 URL 只分配一次 */
    fun registerAll(data: Any?) {
        // For a List, each Map element with a dslUrl is registered in list order. The final call
        // on the data itself registers a single Map, and does nothing for a List because
        // extractDslUrl only reads Maps.
        if (data is List<*>) {
            data.forEachIndexed { _, item ->
                registerUrl(item)
            }
        }
        registerUrl(data)
    }

    /** 从 数据 中取出 dslUrl */
    fun extractDslUrl(data: Any?): String? {
        // Any non-null dslUrl value is turned into text with toString. getDslUrl below differs: it
        // returns null unless the value is already a String.
        return (data as? Map<String, Any?>)?.get("dslUrl")?.toString()
    }

    /** 获取数据的 dslUrl */
    fun getDslUrl(data: Map<String, Any?>?): String? {
        if (data.isNullOrEmpty()) return null
        return data["dslUrl"] as? String
    }

    /** 判断 id 是否在 dsl 分配范围内 */
    fun isDslId(id: Int): Boolean {
        // With a base of 1000, ids 1000 to 1499 give true, while 999 or 1500 give false.
        val offset = id - getBaseId()
        return offset in 0..499
    }

    private fun registerUrl(data: Any?) {
        extractDslUrl(data)?.let { assignUrlIndex(it) }
    }

    /** 为指定 URL 分配 id（已注册的 URL 不会重复分配） */
    private fun assignUrlIndex(url: Any?) {
        val normalizedUrl = url as? String ?: return
        // A url seen before keeps its first id, so registering the same data twice changes
        // nothing.
        if (urlIndexMap.containsKey(normalizedUrl)) return
        // The base is read on every assignment; with base 1000, the first new url gets 1000 and
        // the next gets 1001.
        val newIndex = getBaseId() + counter
        urlIndexMap[normalizedUrl] = newIndex
        counter++
    }

    /** 构建原始数据 Map（下标 → 含 dslUrl 的数据） */
    fun collectDslData(data: Any?): HashMap<Int, Any?> {
        // A single Map goes under key 0. For a List, each Map element keeps its list index, and
        // elements without a dslUrl are skipped, so [A, B, C] where only A and C have a dslUrl
        // yields {0: A, 2: C}. The values are the same map objects as in the input.
        val resultMap = HashMap<Int, Any?>()
        (data as? Map<String, Any?>)?.let { if (!extractDslUrl(it).isNullOrEmpty()) resultMap[0] = it }
        (data as? List<*>)?.forEachIndexed { index, item ->
            (item as? Map<String, Any?>)?.let { if (!extractDslUrl(it).isNullOrEmpty() ) resultMap[index] = it }
        }
        return resultMap
    }

    /**
     * 应用bussinessInfo，并上报卡片元素
     */
    fun reportModuleTrack(data: Any?) {
        // Same checks and reporting as reportTrack in the companion, reached through an instance.
        try {
            val dataMap = data as? Map<String,Any?> ?: return
            val trackParamMap = dataMap["trackParam"] as? Map<String,Any?> ?: return
            val categoryId = trackParamMap["categoryId"] as? String ?: return
            val pageId = trackParamMap["pageId"] as? String ?: return
            val moduleId = trackParamMap["moduleId"] as? String ?: return
            val businessInfo = trackParamMap["businessInfo"] as? HashMap<String, Any?>
            LegoLogger.trackModuleExpose(
                categoryId,
                pageId,
                moduleId,
                businessInfo
            )
        } catch (e: Exception) {

        }
    }

    /**
     * 创建 DslAdapter
     */
    @Deprecated("功能不全, 不建议使用")
    fun createLayout(coroutine: EngineSupport, data: Any?, key: String? = ""): CardViewAdapter {
        // Builds the adapter without a data source type or callback.
        val nestedMap = collectDslData(data)
        return DslAdapter(layoutConfig, coroutine, nestedMap, key)
    }

    /**
     * 创建 DslAdapter 并携带数据源信息
     */
    fun createLayoutWithSource(

        coroutine: EngineSupport,
        data: Any?,
        key: String? = "",
        dataSourceOpts: DataSourceOptions?
    ): CardViewAdapter {
        // The collected maps are stamped before the DslAdapter is built, so it receives them with
        // the data source type already set. The callback is set on the adapter after construction.
        val nestedMap = collectDslData(data)
        // 附加数据源类型
        dataSourceOpts?.dataSource?.let { source ->
            attachDataSourceType(nestedMap, source)
        }
        // 创建 Adapter
        val adapter = DslAdapter(layoutConfig, coroutine, nestedMap, key)
        // 设置回调
        dataSourceOpts?.callback?.let { callbackFn ->
            adapter.callback = callbackFn
        }
        return adapter
    }

    /**
     * Writes the type from ColorResolver into every collected value that is a HashMap; other Map
     * types are left unchanged. Because the values are the caller's own maps, the input data is
     * changed too.
     */
    private fun attachDataSourceType(nestedMap: HashMap<Int, Any?>, source: LegoDataSource) {
        if(nestedMap.isEmpty()){
            return
        }
        val type = ColorResolver.getDataSourceType(source)
        nestedMap.values.forEach {
            val dataMap = it as? HashMap<String, Any?> ?: return@forEach
            dataMap[dataSourceTypeKey] = type
        }
    }
}
