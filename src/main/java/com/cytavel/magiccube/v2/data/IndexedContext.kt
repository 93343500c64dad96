package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.v2.template.TemplatePath

/**
 * [DataContext] 的扩展上下文，携带局部数据及其在集合中的索引、父上下文引用。
 * 1. [normalizePath] 会把以局部 rootKey 开头的路径拼接为相对根数据的路径；
 * 2. [isInScope] 判断路径是否属于当前局部上下文。
 */
open class IndexedContext(
    data: Any?,
    /**
     * 当前子数据项所在的索引，为-1时表示不存在
     */
    val index: Int,
    /**
     * 父级整体上下文
     */
    val parentContext: DataContext?,
    /**
     * 外层的索引上下文，嵌套时用于继续拼接路径
     */
    private val parentItem: IndexedContext?,
    /**
     * 用于标识当前上下文数据在root数据中的相对路径，例如 魔方sdk的数据（root） 是
     * {
        "code": 0,
        "message": "Success",
        "msg": "",
        "data": {
            "repeater": [
                {
                    "const": {
                        "d": 222
                    }
                },
                {
                    "const": {
                        "d": 333
                    }
                }
            ]
        }
    }
    那么当前实例用于存储 的是 root['data']['repeater'][0]['const'] 局部上下文数据，
    这个时候，path的“相对根值”应该为 data['repeater']
     */
    private val path: String?,
) : DataContext(data) {
    override fun normalizePath(path: String?): String {
        if (path.isNullOrBlank()) {
            return ""
        }
        if (!TemplatePath.isValid(path)) {
            return ""
        }
        // 保证path是符合“点分法”规范的
        val tempPath = TemplatePath.normalize(path)
        return toRootPath(tempPath)
    }

    private fun toRootPath(path: String): String {
        // A blank parent path turns off rewriting, and the path is returned unchanged.
        val parentPath = TemplatePath.normalize(this.path ?: "")
        var newPath = path
        // 如果当前 path 以局部 rootKey 开头，替换为父级路径加 index
        // 例如 rootKey == "item"，this.path == "items"，index == 1：
        // "item.x.value" -> "items[1].x.value"
        if (newPath.startsWith("$rootKey.") && parentPath.isNotBlank()) {
            // startsWith already guarantees that the first occurrence is the prefix.
            newPath = newPath.replaceFirst("$rootKey", "$parentPath[$index]")
            val parent = parentItem
            // Nested contexts keep rewriting outward. With an outer rootKey "group", path "groups"
            // and index 0, "group.items[1].x" becomes "groups[0].items[1].x".
            if (parent != null && newPath.startsWith("${parent.rootKey}.")) {
                newPath = parent.toRootPath(newPath)
            }
        }
        return newPath
    }

    /**
     * 判断路径是否以当前局部 rootKey 开头
     */
    fun isInScope(path: String?): Boolean {
        if (path.isNullOrBlank()) {
            return false
        }
        if (!TemplatePath.isValid(path)) {
            return false
        }
        val normalized = TemplatePath.normalize(path)
        val key = rootKey
        // A bare rootKey without a following segment is not in scope.
        return !key.isNullOrBlank() && normalized.startsWith("$key.")
    }

    /**
     * 返回当前项自己的 index
     */
    override fun currentIndex(): Int {
        return index
    }
}
