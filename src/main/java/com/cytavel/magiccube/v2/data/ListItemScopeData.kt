/*
 * Scope data for one list item that reads its item key through the inherited lookup on first
 * access. It exposes that string, or an empty one, and its hash code as the item type.
 */
package com.cytavel.magiccube.v2.data

class ListItemScopeData(data: Any?,
                        index: Int,
                        itemKey: String?,
                        wholeData: Data?,
                        parentScopeData: ScopeData?,
                        forTemplate: String?)
    : ScopeData(data, index, wholeData, parentScopeData, forTemplate) {

    private val _itemType by lazy {
        val type = lookup(itemKey).getString() ?: ""
        type.hashCode()
    }

    private val _key by lazy { lookup(itemKey).getString()?:""}

    fun getItemType() = _itemType

    fun getItemKey() = _key
}
