/*
 * Wraps an HTTP response as a template scope whose data context holds code, msg and data, and
 * which is rooted at a page state when one is given. Construction registers the success
 * expression, then collects sync-data parameters if the response counts as successful.
 * applyTemplateData evaluates them and writes each entry into the current item or the whole data.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.utils.NestedMapHelper
import com.cytavel.magiccube.v2.MagicCubeState
import com.cytavel.magiccube.v2.data.DataContext
import com.cytavel.magiccube.v2.data.IndexedContext
import com.cytavel.magiccube.v2.template.http.HttpTemplateResult
import com.cytavel.networking.http.core.HiResponse

class ResponseTemplate(
    state: MagicCubeState?,
    val response: HiResponse<HashMap<String, Any?>>,
    private val http: HttpTemplateResult,
) : TemplateBase() {

    init {
        val responseMap = HashMap<String, Any?>().apply {
            put("code", response.code)
            put("msg", response.msg ?: "")
            put("data", response.data)
        }
        if (state != null) {
            setRootNode(state)
        }
        setDataContext(DataContext(responseMap))
        initFromHttp()
    }

    private fun fillEntries(
        map: Map<*, *>,
        wholeData: DataContext,
        itemContext: IndexedContext?,
    ) {
        map.forEach { (k, v) ->
            val rawKey = k as? String ?: return@forEach
            val itemPath = itemContext?.path
            val container: MutableMap<String, Any?>
            val actualKey: String

            // Keys prefixed by the item's path are rewritten by ScopeKeyResolver and go into the
            // item data. All other keys, and all keys when there is no item path, go to the whole
            // data.
            if (!itemPath.isNullOrBlank() && rawKey.startsWith(itemPath)) {
                // key 以条目路径为前缀 → 转换路径，写入条目数据
                actualKey = ScopeKeyResolver.resolve(rawKey, itemPath)
                container = (itemContext?.data as? MutableMap<String, Any?>) ?: return@forEach
            } else {
                // 否则写入整体 dataContext
                actualKey = rawKey
                container = (wholeData.data as? MutableMap<String, Any?>) ?: return@forEach
            }
            NestedMapHelper.putNestedValue(
                container,
                actualKey,
                v,
            )
        }
    }

    private fun initFromHttp() {
        val httpConfig = http.config
        val syncDataParams = httpConfig?.syncDataTemplate
        val succJudge = httpConfig?.hasSuccessTemplate
        if (!succJudge.isNullOrBlank()) {
            addJudge(succJudge)
        }
        // Sync parameters are collected only for a successful response, so a failed one registers
        // no sync bindings.
        if (checkSuccess()) {
            if (!syncDataParams.isNullOrEmpty()) {
                collectParams(syncDataParams)
            }
        }
    }

    fun applyTemplateData(wholeData: DataContext, itemContext: IndexedContext?): Boolean {
        val map = resolveSyncData(http.config?.syncDataTemplate).mapValue
        // Returns false when the sync template is missing or yields an empty map, meaning nothing
        // was written.
        if (map.isNullOrEmpty()) return false
        fillEntries(
            map,
            wholeData,
            itemContext,
        )
        return true
    }

    fun checkSuccess(): Boolean {
        val expr = http.config?.hasSuccessTemplate
        // A configured success expression overrides the response's own isSuccess, and a
        // non-boolean result counts as failure.
        if (!expr.isNullOrBlank()) {
            return evaluate(expr).boolValue ?: false
        }
        return response.isSuccess
    }
}
