package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.data.DataContext
import com.cytavel.magiccube.v2.data.IndexedContext
import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.log.MagicLog

/**
 * Binds a node's template values to the card's data. A value is either a literal or a template
 * path "${a.b[0].c}"; a path is read from the node's item scope when it starts with the scope's
 * key, else from the card's data. Anything else inside "${...}" is a JS expression and goes to the
 * card's JS engine. [addBinding] resolves a value once per pass and keeps it, [findData] answers
 * it; [addCondition] keeps the node's m-if results, which [canRender] checks.
 */
abstract class TemplateBase {
    private var jsEngine: JsEngine? = null
    private var data: DataContext? = null
    private var scope: IndexedContext? = null
    private var refreshing = false

    private val bindings = HashMap<String, SafeMap>()
    private val conditions = LinkedHashMap<String, Boolean>()
    private val judges = LinkedHashMap<String, Boolean>()

    fun setJsEngine(engine: JsEngine?) {
        this.jsEngine = engine
    }

    fun setCardData(data: DataContext?) {
        this.data = data
    }

    fun setDataContext(data: DataContext?) = setCardData(data)

    fun setScopeData(scope: IndexedContext?) {
        this.scope = scope
    }

    fun dataContext(): DataContext? = data

    fun indexedContext(): IndexedContext? = scope

    fun jsEngine(): JsEngine? = jsEngine

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }

    fun isRefreshing() = refreshing

    /**
     * Resolves [value] now and keeps the result for [findData].
     */
    fun addBinding(value: String?) {
        if (value.isNullOrBlank()) return
        bindings[value] = lookup(value)
    }

    fun addCondition(expr: String?) {
        if (expr.isNullOrBlank()) return
        conditions[expr] = lookup(expr).asBoolean() ?: false
    }

    fun addJudge(expr: String?) {
        if (expr.isNullOrBlank()) return
        judges[expr] = lookup(expr).asBoolean() ?: false
    }

    /**
     * Binds every value of a params map (nested maps and lists too).
     */
    fun collectParams(params: Any?) {
        (params as? Map<*, *>)?.values?.forEach { collectValue(it) }
    }

    private fun collectValue(value: Any?) {
        when (value) {
            is String -> addBinding(value)
            is Map<*, *> -> collectParams(value)
            is List<*> -> value.forEach { collectValue(it) }
        }
    }

    /**
     * False while one of the node's m-if conditions is false.
     */
    fun canRender(): Boolean = conditions.values.all { it }

    /**
     * The bound value of [path], or its value now when it was not bound.
     */
    fun findData(path: String?): SafeMap {
        if (path.isNullOrBlank()) return SafeMap(null)
        return bindings[path] ?: lookup(path)
    }

    fun bind(path: String?): SafeMap = findData(path)

    fun resolve(path: String?): SafeMap = findData(path)

    /**
     * A copy of [map] with each template value resolved (nested maps and lists too).
     */
    fun resolveMap(map: Map<*, *>?): SafeMap {
        if (map == null) return SafeMap(null)
        return SafeMap(resolveEntries(map))
    }

    private fun resolveEntries(map: Map<*, *>): HashMap<String, Any?> {
        val out = HashMap<String, Any?>()
        map.forEach { (k, v) -> out[k.toString()] = resolveValue(v) }
        return out
    }

    private fun resolveValue(v: Any?): Any? = when (v) {
        is String -> findData(v).value
        is Map<*, *> -> resolveEntries(v)
        is List<*> -> v.map { resolveValue(it) }
        else -> v
    }

    fun resolveSyncData(map: Map<*, *>?): EvalResult = EvalResult(resolveMap(map).value)

    fun evaluate(expr: String?): EvalResult = EvalResult(findData(expr).value)

    /**
     * A literal stands for itself; a path is read from the item scope or the card's data; any
     * other "${...}" is evaluated by the JS engine (no value without one).
     */
    private fun lookup(value: String): SafeMap {
        if (!TemplatePath.isValid(value)) return SafeMap(value)
        if (TemplatePath.isPlainPath(value)) {
            val itemScope = scope
            if (itemScope != null && itemScope.isInScope(value)) {
                return itemScope.lookup(value)
            }
            return data?.lookup(value) ?: SafeMap(null)
        }
        val engine = jsEngine() ?: return SafeMap(null)
        return try {
            SafeMap(engine.evaluate(TemplatePath.normalize(value)))
        } catch (e: Throwable) {
            MagicLog.e("evaluate $value >> $e")
            SafeMap(null)
        }
    }

    /**
     * The result of [evaluate]: the raw value and its list, boolean and map readings.
     */
    class EvalResult(val value: Any?) {
        val items: List<*>?
            get() = value as? List<*>
        val boolValue: Boolean?
            get() = SafeMap(value).asBoolean()
        val mapValue: Map<*, *>?
            get() = value as? Map<*, *>
    }
}
