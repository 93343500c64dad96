package com.cytavel.magiccube.parser

import com.cytavel.magiccube.model.ResourceData

/**
 * Joins a DSL card's data to its rendered values. [collectLeafData] turns the card's data into
 * entries keyed by dotted path ("user.name"), reusing the entries the widgets registered for their
 * "${...}" placeholders; a list becomes one entry map per item (keys inside the item). [resolve]
 * fills an expression's placeholders with their values.
 */
object DataResolver {
    private val PLACEHOLDER = Regex(MagicCubeParser.PLACEHOLDER_PATTERN)

    /**
     * "${count} > 1" with count 3 gives "3 > 1"; a text value is quoted ('Bob'), a missing one is
     * null.
     */
    fun resolve(expression: String, map: HashMap<String, ResourceData>): String {
        return PLACEHOLDER.replace(expression) { match ->
            val key = match.value.substring(2, match.value.length - 1)
            literal(map[key]?.resourceValue)
        }
    }

    private fun literal(value: String?): String {
        if (value == null) return "null"
        if (value == "true" || value == "false" || value.toDoubleOrNull() != null) return value
        return "'" + value.replace("'", "\\'") + "'"
    }

    fun collectLeafData(
        dataMap: HashMap<String, ResourceData>,
        orgDataMap: Map<String, Any?>,
        leafMap: HashMap<String, ResourceData>,
        prefix: String
    ) {
        orgDataMap.forEach { (k, v) ->
            val path = prefix + k
            when (v) {
                is Map<*, *> -> {
                    dataMap[path]?.let { entry ->
                        entry.resourceValueMap = v
                        entry.resourceValue = v.toString()
                        leafMap[path] = entry
                    }
                    @Suppress("UNCHECKED_CAST")
                    collectLeafData(dataMap, v as Map<String, Any?>, leafMap, "$path.")
                }
                is List<*> -> {
                    val entry = dataMap[path] ?: ResourceData()
                    entry.resourceValue = v.size.toString()
                    entry.childrenList = ArrayList(v.map { item -> itemData(item) })
                    leafMap[path] = entry
                }
                else -> {
                    val entry = dataMap[path] ?: ResourceData()
                    entry.resourceValue = text(v)
                    leafMap[path] = entry
                }
            }
        }
    }

    private fun itemData(item: Any?): HashMap<String, ResourceData> {
        val out = HashMap<String, ResourceData>()
        if (item is Map<*, *>) {
            @Suppress("UNCHECKED_CAST")
            collectLeafData(HashMap(), item as Map<String, Any?>, out, "")
        } else {
            out["item"] = ResourceData().apply { resourceValue = text(item) }
        }
        return out
    }

    /**
     * A whole number that came as a decimal (12.0, as Lego pages hand numbers over) is "12", so
     * integer fields such as a progress take it.
     */
    private fun text(value: Any?): String? =
        if (value is Double && value % 1.0 == 0.0) value.toLong().toString() else value?.toString()

    /**
     * The scalar values of a custom node's scope, by key.
     */
    fun getContainerData(scopeData: HashMap<String, ResourceData>): Map<String, Any?> {
        val out = HashMap<String, Any?>()
        scopeData.forEach { (k, v) ->
            if (v.childrenList == null && v.resourceValue != null) out[k] = v.resourceValueMap ?: v.resourceValue
        }
        return out
    }

    /**
     * The list values of a custom node's scope, each as a list of item maps.
     */
    fun getContentData(scopeData: HashMap<String, ResourceData>): Map<String, Any?> {
        val out = HashMap<String, Any?>()
        scopeData.forEach { (k, v) ->
            v.childrenList?.let { list -> out[k] = list.map { getContainerData(it) } }
        }
        return out
    }
}
