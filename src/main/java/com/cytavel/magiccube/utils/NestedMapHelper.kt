/*
 * Writes a value into nested maps along a dot-separated key path, creating intermediate HashMaps
 * where needed. Example: an empty map with "a.b.c" and 1 becomes {a={b={c=1}}}.
 */
package com.cytavel.magiccube.utils

object NestedMapHelper {
    fun putNestedValue(orgMap: MutableMap<String, Any?>, keyPath: String, value: Any?) {
        val keys = keyPath.split(".")
        if (keys.isEmpty()) return

        var currentMap = orgMap
        for ((index, key) in keys.withIndex()) {
            if (index == keys.size - 1) {
                // 最后一个 key，设置值
                val existingValue = currentMap[key]
                // Merging keeps the existing map object: {x=1, z=0} with value {x=2, y=3} yields
                // {x=2, z=0, y=3}.
                if (existingValue is MutableMap<*, *> && value is Map<*, *>) {
                    // 如果现有值是 MutableMap 并且要替换的值也是 Map，则合并它们
                    (existingValue as MutableMap<Any?, Any?>).putAll(value as Map<out Any?, Any?>)
                } else {
                    // 否则，直接设置值
                    currentMap[key] = value
                }
            } else {
                // 中间 key，确保是 Map
                if (currentMap[key] !is MutableMap<*, *>) {
                    // A non-map value already at this key is discarded.
                    val newMap = HashMap<String, Any?>()
                    currentMap[key] = newMap
                    currentMap = newMap
                } else {
                    currentMap = currentMap[key] as MutableMap<String, Any?>
                }
            }
        }
    }
}
