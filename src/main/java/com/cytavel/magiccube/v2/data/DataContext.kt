/*
 * Holds a template's raw data and reads or writes single values in it through dotted or bracketed
 * paths. lookup and setValue both check the path with TemplatePath, turn brackets into dots and
 * split it into segments. They then walk the data with resolvePath or writePath. lookup first
 * answers LOCAL names through LocalMethodBridge and a bare alias with currentIndex(). A successful
 * write is pushed to the JsEngine under the key built by normalizePath, which subclasses can
 * override.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.utils.DeviceUtils2
import com.cytavel.magiccube.v2.log.MagicLog
import com.cytavel.magiccube.v2.configs.MainThreadHolder
import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.template.TemplatePath
import org.json.JSONArray

/**
 * 魔方模板数据上下文，统一管理模板的原始数据与求值路径。
 *
 * 1. [lookup] 支持 Local 方法、别名（alias）和多段路径访问；
 * 2. [setValue] 会把新值写回模型，写入成功后同步到 JsEngine；
 * 3. [normalizePath] 将路径规整为数据对应的 key。
 */
open class DataContext(val data: Any?) {
    var rootKey: String? = null
    var alias: String? = null

    /**
     * The cast runs on every access, so mergeData and replaceData require data to be a HashMap;
     * any other value throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    val dataMap: HashMap<String, Any?>
        get() = data as HashMap<String, Any?>
    /**
     * Stays null until fillTimeParts first runs, so an MC_TIMER read before then yields a SafeMap
     * holding null.
     */
    private var timeValues: HashMap<String, Any?>? = null

    /**
     * 按段解析路径，数字段作为集合索引
     */
    private fun resolvePath(segments: List<String>): SafeMap {
        var cur: Any? = data
        for ((index, seg) in segments.withIndex()) {
            if (seg.isBlank()) {
                continue
            }
            // 如果有rootKey， 且seg就是rootKey， 且处于首位， 跳过
            if (rootKey.isNullOrBlank() || seg != rootKey || index != 0) {
                cur = when {
                    // MC_TIMER replaces the current value at any position, so "MC_TIMER.hour"
                    // reads timeValues["hour"].
                    seg == "MC_TIMER" -> timeValues
                    // size() is tested before the container type, so it also works on null: a
                    // missing "list.size()" gives 0, and a three-item list gives 3.
                    seg.endsWith(")") && seg == "size()" -> LocalMethodBridge.sizeOf(cur)
                    cur is Map<*, *> -> cur[seg]
                    cur is org.json.JSONObject -> cur.opt(seg)
                    // A non-numeric segment on a list becomes index -1, so both list branches
                    // yield null instead of throwing.
                    cur is List<*> -> cur.getOrNull(seg.toIntOrNull() ?: -1)
                    cur is JSONArray -> cur.opt(seg.toIntOrNull() ?: -1)
                    else -> null
                }
            }
        }
        return SafeMap(cur)
    }

    /**
     * 按段定位并写入路径值，写入成功返回 true
     */
    private fun writePath(segments: List<String>, value: Any?): Boolean {
        var cur: Any? = data
        val total = segments.size
        for ((index, seg) in segments.withIndex()) {
            if (seg.isBlank()) {
                continue
            }
            if (!rootKey.isNullOrBlank() && seg == rootKey && index == 0) {
                continue
            }
            // Only the last segment is written; earlier ones are only read, so a missing
            // intermediate container is never created and putInto receives null and fails.
            if (index == total - 1) {
                return putInto(cur, seg, value)
            }

            cur = when {
                cur is Map<*, *> -> cur[seg]
                cur is org.json.JSONObject -> cur.opt(seg)
                cur is List<*> -> cur.getOrNull(seg.toIntOrNull() ?: -1)
                cur is JSONArray -> cur.opt(seg.toIntOrNull() ?: -1)
                else -> return false
            }
        }
        // Reached only when the last segment is blank or is the skipped rootKey.
        return false
    }

    /**
     * Overwrites an existing key or slot and reports success; list and JSON-array indexes must
     * already be in range, so index 3 on a three-item list returns false rather than appending.
     */
    private fun putInto(container: Any?, key: String, value: Any?): Boolean {
        when {
            container == null -> return false
            // Among Map types only HashMap and its subclasses are writable here; other maps fall
            // to the else branch and fail.
            container is HashMap<*, *> -> {
                @Suppress("UNCHECKED_CAST")
                (container as HashMap<String, Any?>)[key] = value
            }
            container is org.json.JSONObject -> container.put(key, value)
            container is com.alibaba.fastjson.JSONObject -> container[key] = value
            container is List<*> -> {
                val index = key.toIntOrNull() ?: return false
                if (index !in container.indices) {
                    return false
                }
                when (container) {
                    is ArrayList<*> -> {
                        @Suppress("UNCHECKED_CAST")
                        (container as ArrayList<Any?>)[index] = value
                    }
                    is com.alibaba.fastjson.JSONArray -> container[index] = value
                    is MutableList<*> -> {
                        @Suppress("UNCHECKED_CAST")
                        (container as MutableList<Any?>)[index] = value
                    }
                    else -> return false
                }
            }
            container is org.json.JSONArray -> {
                val index = key.toIntOrNull() ?: return false
                if (index !in 0 until container.length()) {
                    return false
                }
                container.put(index, value)
            }
            else -> return false
        }
        return true
    }

    /**
     * 将新值写入数据模型，写入成功后同步到 JsEngine
     */
    fun setValue(jsEngine: JsEngine, jsonPath: String?, value: Any) {
        if (jsonPath.isNullOrBlank()) {
            return
        }
        if (!TemplatePath.isValid(jsonPath)) {
            return
        }
        // 先假设使用的都是合法的 集合index 读取
        val segments = if (jsonPath.contains("[")) {
            // "list[1].x" becomes "list.1.x" and is split into list, 1 and x.
            TemplatePath.normalize(jsonPath.replace("[", ".").replace("]", "")).split(".")
        } else {
            TemplatePath.normalize(jsonPath).split(".")
        }
        if (segments.isEmpty()) {
            return
        }
        var success = writePath(segments, value)
        if (success) {
            // 同步到jsEngine
            commitToJS(jsEngine, jsonPath, value)
        }
    }

    private fun commitToJS(jsEngine: JsEngine, jsonPath: String, value: Any) {
        // The original path is used, so an override such as IndexedContext's can turn a local path
        // into a root-relative key.
        val keyPath = normalizePath(jsonPath)
        if (keyPath.isBlank()) {
            return
        }
        MagicLog.info("commitToJS keyPath = $keyPath")
        jsEngine.setProperty(keyPath, value)
    }

    fun setKeys(rootKey: String?, alias: String?) {
        this.rootKey = rootKey
        this.alias = alias
    }

    /**
     * Splits a millisecond duration into parts: with "datetime", 90061000 ms gives day 1, hour 1,
     * minute 1, second 1. Any other type folds days into hours, giving hour 25, minute 1, second
     * 1. Leftover milliseconds are dropped.
     */
    fun fillTimeParts(type: String, ms: Long) {
        if (timeValues == null) {
            timeValues = hashMapOf()
        }
        val values = timeValues!!
        if (type == "datetime") {
            var t = ms
            val day = t / (1000 * 60 * 60 * 24)
            t -= (day * (1000 * 60 * 60 * 24))
            val hour = t / (1000 * 60 * 60)
            t -= (hour * (1000 * 60 * 60))
            val minute = t / (1000 * 60)
            t -= (minute * (1000 * 60))
            val second: Long = t / 1000
            values["day"] = DeviceUtils2.formatNumber(day)
            values["hour"] = DeviceUtils2.formatNumber(hour)
            values["minute"] = DeviceUtils2.formatNumber(minute)
            values["second"] = DeviceUtils2.formatNumber(second)
        } else {
            var t = ms
            val hour = t / (1000 * 60 * 60)
            t -= (hour * (1000 * 60 * 60))
            val minute = t / (1000 * 60)
            t -= (minute * (1000 * 60))
            val second = t / 1000
            values["hour"] = DeviceUtils2.formatNumber(hour)
            values["minute"] = DeviceUtils2.formatNumber(minute)
            values["second"] = DeviceUtils2.formatNumber(second)
        }
    }

    /**
     * 将新的模型变量数据合并
     */
    fun mergeData(newData: Map<String, Any?>) {
        // Keys in newData overwrite existing ones, and keys absent from newData are kept.
        dataMap.putAll(newData)
    }

    /**
     * 将新的模型变量数据替换
     */
    fun replaceData(newData: Map<String, Any?>) {
        // The same map object is cleared and refilled, so every holder of that map sees the new
        // content.
        val sourceData = dataMap
        sourceData.clear()
        sourceData.putAll(newData)
    }

    /**
     * Never returns null: blank, invalid or empty paths give an empty SafeMap from
     * MainThreadHolder.
     */
    fun lookup(path: String?): SafeMap {
        if (path.isNullOrBlank()) {
            return MainThreadHolder.emptySafeMap()
        }
        if (!TemplatePath.isValid(path)) {
            // path 不合法时直接返回空
            return MainThreadHolder.emptySafeMap()
        }

        // 先假设使用的都是合法的 集合index 读取
        val segments = if (path.contains("[")) {
            TemplatePath.normalize(path.replace("[", ".").replace("]", "")).split(".")
        } else {
            TemplatePath.normalize(path).split(".")
        }
        if (segments.isEmpty()) {
            return MainThreadHolder.emptySafeMap()
        }

        // LOCAL wins over alias and data. Only the second segment is used, so "LOCAL.version" asks
        // for version, and a bare "LOCAL" resolves the empty name to an empty result.
        val result = if (segments.getOrNull(0) == "LOCAL") {
            // LOCAL.day
            LocalMethodBridge.resolveLocal(segments.getOrNull(1) ?: "")
        } else if (segments.size == 1 && !alias.isNullOrBlank() && segments[0] == alias) {
            // 路径正好是当前上下文的 alias 时，返回当前 index
            SafeMap(currentIndex())
        } else {
            resolvePath(segments)
        }
        return result
    }

    /**
     * lookup的逆过程,拼装出数据对应的key
     */
    open fun normalizePath(path: String?): String {
        if (path.isNullOrBlank()) {
            return ""
        }
        if (!TemplatePath.isValid(path)) {
            return ""
        }
        return TemplatePath.normalize(path)
    }

    /**
     * 当前索引
     */
    open fun currentIndex(): Int {
        // -1 means no item index.
        return -1
    }
}
