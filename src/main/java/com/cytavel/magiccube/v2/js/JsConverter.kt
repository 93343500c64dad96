/*
 * Converts values between Kotlin maps and lists and QuickJS objects and arrays, recursing into
 * nested containers in both directions. setPath walks a dotted or bracketed path through existing
 * JS containers and hands the final write to setByKey, which reuses the same putEntry dispatch as
 * the Kotlin-to-JS conversion.
 */
package com.cytavel.magiccube.v2.js

import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSFunction
import com.quickjs.JSObject
import com.quickjs.JSValue

object JsConverter {

    // ========== 私有 setter 分发 ==========
    private fun putEntry(obj: JSObject, key: String, value: Any?) {
        // Int is matched before Number so integers stay integers in JS; Long, Float and other
        // numbers become doubles, and null or any unmatched type is stored as JS null.
        when (value) {
            is Int -> obj.set(key, value)
            is String -> obj.set(key, value)
            is Boolean -> obj.set(key, value)
            is Double, is Number -> obj.set(key, (value as Number).toDouble())
            is Map<*, *> -> obj.set(
                key,
                toJsObject(
                    value as? Map<String, Any?>,
                    obj.context
                )
            )

            is List<*> -> obj.set(key, toJsArray(value as List<Any?>, obj.context))
            else -> obj.set(key, JSObject.NULL())
        }
    }

    /**
     * Returns false instead of writing when the target is null, a function, a context or not a JS
     * object.
     */
    private fun setByKey(o: Any?, key: String, v: Any?): Boolean {
        if (o == null) return false
        when (o) {
            is JSArray -> {
                val i = key.toIntOrNull() ?: return false
                // An index equal to the length is accepted, so for an array of 3 the key "3"
                // appends a fourth entry while "4" is refused.
                if (i < 0 || i > o.length()) return false
                putEntry(o, i.toString(), v)
                return true
            }

            is JSFunction, is JSContext -> return false
            is JSObject -> {
                putEntry(o, key, v)
                return true
            }
        }
        return false
    }

    // ========== Kotlin → JS ==========
    fun toJsArray(list: List<Any?>, context: JSContext): JSArray {
        // Pushes each item in list order, converted by the same type dispatch as putEntry.
        val array = JSArray(context)
        list.forEach { item ->
            when (item) {
                is Int -> array.push(item)
                is String -> array.push(item)
                is Boolean -> array.push(item)
                is Double, is Number -> array.push((item as Number).toDouble())
                is Map<*, *> -> array.push(toJsObject(item as? Map<String, Any?>, context))
                is List<*> -> array.push(toJsArray(item as List<Any?>, context))
                else -> array.push(JSObject.NULL())
            }
        }
        return array
    }

    fun toJsObject(map: Map<String, Any?>?, context: JSContext): JSObject {
        val obj = JSObject(context)
        // A null map yields an empty object, not JS null.
        if (map == null) return obj
        map.forEach { (k, v) -> putEntry(obj, k, v) }
        return obj
    }

    // ========== JS → Kotlin ==========
    fun toList(jsArray: JSArray): ArrayList<Any?>? {
        // JS undefined or null gives a Kotlin null rather than an empty list.
        if (jsArray.isUndefined || jsArray == JSObject.NULL()) return null
        val length = jsArray.length()
        val list = ArrayList<Any?>()
        for (i in 0 until length) {
            val item = jsArray[i]
            // Undefined entries, functions and any type not matched below are dropped, so later
            // items shift down: [1, undefined, 2] becomes [1, 2].
            if ((item is JSValue && item.isUndefined) || item is JSFunction) continue
            when (item) {
                null, JSValue.NULL() -> list.add(null)
                is JSArray -> list.add(toList(item))
                is JSObject -> list.add(toMap(item))
                is Number, is Boolean, is String -> list.add(item)
            }
        }
        return list
    }

    fun toMap(jsObject: JSObject): HashMap<String, Any?>? {
        if (jsObject.isUndefined || jsObject == JSObject.NULL()) return null
        val keys = jsObject.keys ?: return null
        val map = HashMap<String, Any?>()
        keys.forEach { k ->
            val v = jsObject[k]
            // Undefined values and functions leave their key out of the map, whereas JS null is
            // kept as a null entry.
            if ((v is JSValue && v.isUndefined) || v is JSFunction) return@forEach
            when (v) {
                null, JSValue.NULL() -> map[k] = null
                is JSArray -> map[k] = toList(v)
                is JSObject -> map[k] = toMap(v)
                is Number, is Boolean, is String -> map[k] = v
            }
        }
        return map
    }

    // ========== 任意 JS 值按路径做赋值 ==========
    /**
     * 将值写到任意 JS 值的路径上，返回是否成功。
     *
     * 例：
     * JsConverter.setPath(jsObject, "a.b.c", "hello")
     * JsConverter.setPath(jsArray, "listName[0].d", 123)
     */
    fun setPath(jsObj: JSValue, keyPath: String, value: Any): Boolean {
        if (jsObj.context.isReleased || jsObj.isUndefined) return false
        val tokens =
            keyPath.replace("[", ".").replace("]", "").split(".")
        var current: Any? = jsObj

        // 遍历到 key 的前一个节点（即 tokens.size - 1 之前的所有节点）
        val parentTokens = tokens
        // Only the last token is written; a trailing blank token means nothing is written and
        // false is returned.
        for (idx in parentTokens.indices) {
            val key = parentTokens[idx]
            if (key.isBlank()) continue
            // 当前节点为空
            if (current == null) {
                // Missing intermediate levels are never created, so the path must already exist up
                // to the parent.
                return false
            }
            // 到达最后一个 key，直接设置
            if (idx == parentTokens.size - 1) {
                return setByKey(current, key, value)
            }
            // 向下钻取一级
            when (current) {
                is JSArray -> {
                    // Reading only follows indices below the length, while the final write may
                    // also append at the length.
                    val i = key.toIntOrNull() ?: -1
                    current = if (i >= 0 && i < current.length()) current[i] else null
                }

                is JSFunction, is JSContext -> return false

                is JSObject -> current =
                    if (!current.isUndefined) current[key] else null   // 已过滤 undefined

                else -> {
                    // A primitive such as a number or string in mid-path ends the walk.
                    return false  // 中间节点不是容器类型，无法继续
                }
            }
        }
        return false
    }
}
