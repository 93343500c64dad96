/*
 * Item context that also exposes the string found at itemKey in its own data. It is read once on
 * first access and then cached.
 */
package com.cytavel.magiccube.v2.data

class KeyedItemContext(
    data: Any?,
    /**
     * 当前子数据项所在的索引，为-1时表示不存在
     */
    index: Int,
    itemKey: String?,
    /**
     * 父级整体上下文
     */
    parentContext: DataContext?,
    /**
     * 外层的索引上下文，嵌套时用于继续拼接路径
     */
    parentItem: IndexedContext?,
    /**
     * 用于标识当前上下文数据在root数据中的相对路径
     */
    path: String?,
) : IndexedContext(data, index, parentContext, parentItem, path) {
    /**
     * A missing value hashes to 0, while keyValue turns it into an empty string.
     */
    val keyHash: Int by lazy {
        lookup(itemKey).asString().hashCode()
    }
    val keyValue: String by lazy {
        lookup(itemKey).asString() ?: ""
    }
}
