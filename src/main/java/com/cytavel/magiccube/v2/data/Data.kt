/*
 * Wraps a template data source and resolves grammar placeholders against it. lookup turns a
 * placeholder into path segments and handles the LOCAL prefix and the list-item alias. It then
 * walks maps, JSON objects, lists and JSON arrays into a SafeMap. setValue walks the same
 * segments, writes the last one in place and commits the value to a JS engine only when the write
 * succeeded. scopeName lets a leading scope segment be skipped, and putTime fills a countdown map
 * that paths through MC_TIMER read back.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.ext.logDebug
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.template.Grammar

open class Data(private val data: Any?) {
    //作用域的名字，用于嵌套模板数据源的含义
    private var scopeName: String? = null
    //模板占位符名称，用于数组场景{"123"} -> {item.name}
    private var alias: String? = null
    //倒计时存放map
    private var countdown: HashMap<String, Any>? = null

    fun getData() = data

    private fun commitToJs(jsEngine: IJsEngine, name: String, value: Any) {
        val keyPath = resolveKeyPath(name)
        // Nothing is committed when no key path can be resolved from the name.
        if (keyPath.isBlank()) return
        logDebug("commitToJS keyPath = $keyPath")
        jsEngine.commit(keyPath, value)
    }

    /**
     * Open for subclasses; the base returns an empty string for blank or non-grammar names.
     */
    open fun resolveKeyPath(name: String?): String {
        if (name.isNullOrBlank() || !Grammar.isGrammar(name)) return ""
        return Grammar.getKeyPath(name)
    }

    fun setValue(jsEngine: IJsEngine, name: String?, value: Any) {
        if (name.isNullOrBlank()) return
        if (!Grammar.isGrammar(name)) return

        // Bracket indexes become dot segments, so a path such as list[2].name reads as list.2.name
        // before splitting.
        val path = if (name.contains("[")) {
            Grammar.getKeyPath(name.replace("[", ".").replace("]", "")).split(".")
        } else {
            Grammar.getKeyPath(name).split(".")
        }

        if (path.isEmpty()) return
        if (setPath(path, value)) {
            commitToJs(jsEngine, name, value)
        }
    }

    fun putTime(type: String, time: Long) {
        countdown = countdown ?: HashMap()
        val map = countdown!!
        // datetime splits milliseconds into days, hours, minutes and seconds, e.g. 90061000 ms
        // gives day 1, hour 1, minute 1, second 1, each passed through formatNumber.
        if (type == "datetime") {
            val day = time / (24 * 60 * 60 * 1000)
            val hour = (time - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
            val minute = (time - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000)
            val second = (time - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - minute * 60 * 1000) / 1000
            map["day"] = UIUtils.instance.formatNumber(day)
            map["hour"] = UIUtils.instance.formatNumber(hour)
            map["minute"] = UIUtils.instance.formatNumber(minute)
            map["second"] = UIUtils.instance.formatNumber(second)
        } else {
            // Whole days stay inside the hour count, e.g. 90061000 ms gives hour 25, minute 1,
            // second 1; no day entry is written, so one left by an earlier datetime call remains.
            val hour = time / (60 * 60 * 1000)
            val minute = (time - hour * 60 * 60 * 1000) / (60 * 1000)
            val second = (time - hour * (60 * 60 * 1000) - minute * 60 * 1000) / 1000
            map["hour"] = UIUtils.instance.formatNumber(hour)
            map["minute"] = UIUtils.instance.formatNumber(minute)
            map["second"] = UIUtils.instance.formatNumber(second)
        }
    }

    fun setScopeName(scopeName: String?) {
        this.scopeName = scopeName
    }

    fun getScopeName() = scopeName

    fun setAlias(alias: String?) {
        this.alias = alias
    }

    fun getAlias() = alias

    /**
     * A wrapped value that is not a HashMap makes this cast throw, so mergeData and replaceData
     * need a HashMap source.
     */
    fun getDataMap() = data as HashMap<String, Any?>

    fun setScopeNames(scopeName: String?, alisa: String?) {
        this.scopeName = scopeName
        this.alias = alisa
    }

    fun mergeData(newData: Map<String, Any?>) {
        val map = getDataMap()
        map.putAll(newData)
    }

    fun replaceData(newData: Map<String, Any?>) {
        val map = getDataMap()
        // Clears and refills the same map object, so anything else holding it sees the new
        // content.
        map.clear()
        map.putAll(newData)
    }

    private fun setPath(path: List<String>, value: Any?): Boolean {
        var root = data
        for (i in path.indices) {
            val key = path[i]
            if (key.isBlank()) continue
            // A first segment equal to scopeName names this scope itself, e.g. with scopeName item
            // the path item.price writes price on the root.
            if (!scopeName.isNullOrBlank() && key == scopeName && i == 0) continue
            // Only the last segment is written; if it is blank the loop ends and false is
            // returned.
            if (i == path.size - 1) {
                return putInto(root, key, value)
            }
            // A missing key or a bad index yields null, and the next step then returns false.
            root = when (root) {
                is Map<*, *> -> root[key]
                is org.json.JSONObject -> root.opt(key)
                is List<*> -> key.toIntOrNull()?.let { idx -> root.getOrNull(idx) }
                is org.json.JSONArray -> key.toIntOrNull()?.let { root.opt(it) }
                else -> return false
            }
        }
        return false
    }

    private fun putInto(root: Any?, key: String, value: Any?): Boolean {
        if (root == null) return false
        // Writes accept only HashMap, fastjson or org.json objects, mutable lists and JSON arrays,
        // while reads above accept any Map.
        when (root) {
            is HashMap<*, *> -> {
                (root as HashMap<String, Any?>)[key] = value
            }
            is org.json.JSONObject -> root.put(key, value)
            is com.alibaba.fastjson.JSONObject -> root.put(key, value)
            is List<*> -> {
                val index = key.toIntOrNull() ?: return false
                // List and JSON array writes replace an existing index only and never append.
                if (index < 0 || index >= root.size) return false
                if (root is MutableList<*>) {
                    (root as MutableList<Any?>)[index] = value
                } else return false
            }
            is org.json.JSONArray -> {
                val index = key.toIntOrNull() ?: return false
                if (index < 0 || index >= root.length()) return false
                root.put(index, value)
            }
            // other container types are left untouched and report no write
            else -> return false
        }
        return true
    }

    /**
     * Returns -1 here; a path made only of the alias resolves to this value.
     */
    open fun getIndex() = -1

    fun lookup(prop: String?): SafeMap {
        if (prop.isNullOrBlank() || !Grammar.isGrammar(prop)) return Constants.emptySafeMap()

        val stack = if (prop.contains("[")) {
            Grammar.getKeyPath(prop.replace("[", ".").replace("]", "")).split(".")
        } else {
            Grammar.getKeyPath(prop).split(".")
        }

        if (stack.isEmpty()) return Constants.emptySafeMap()

        // A LOCAL prefix skips the data and asks LocalMethodBridge for the second segment, or for
        // an empty name when there is none.
        if (stack[0] == "LOCAL") {
            return LocalMethodBridge.getLocalValue(stack.getOrNull(1) ?: "")
        }

        if (stack.size == 1) {
            // A path made only of the alias yields the item's index, not its data.
            if (!alias.isNullOrBlank() && stack[0] == alias) {
                return SafeMap(getIndex())
            }
        }

        return walk(stack)
    }

    private fun walk(stack: List<String>): SafeMap {
        var data: Any? = data
        for ((i, key) in stack.withIndex()) {
            if (key.isBlank()) continue
            if (!scopeName.isNullOrBlank() && key == scopeName && i == 0) continue


            // MC_TIMER switches to the countdown map from putTime, e.g. MC_TIMER.minute reads the
            // stored minute.
            if (key == "MC_TIMER") {
                data = countdown
            } else if (key.endsWith(")") && key == "size()") {
                data = LocalMethodBridge.sizeOf(data)
            } else if (data is Map<*, *>) {
                data = (data as Map<String, Any?>)[key]
            } else if (data is org.json.JSONObject) {
                data = data.opt(key)
            } else if (data is List<*>) {
                // A non-numeric index becomes -1, which getOrNull turns into null.
                val index = key.toIntOrNull() ?: -1
                data = data.getOrNull(index)
            } else if (data is org.json.JSONArray) {
                val index = key.toIntOrNull() ?: -1
                data = data.opt(index)
            } else {
                // Past a scalar or null, later key and index segments also give null.
                data = null
            }
        }
        return SafeMap(data)
    }
}
