/*
 * Expands a list layout into one keyed item context per data item, plus a lookup of child layouts
 * by item type. The listData binding is registered first. When the template can render, the list
 * is evaluated and both collections are rebuilt from scratch on each collectBindings call.
 */
package com.cytavel.magiccube.v2.template

import android.util.SparseArray
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.data.KeyedItemContext

class ListTemplate(private val layout: LayoutViewModel) : ViewTemplate(layout) {

    val children = ArrayList<KeyedItemContext>()
    val childrenByType = SparseArray<LayoutViewModel>()

    override fun collectBindings() {
        super.collectBindings()
        addBinding(layout.listData)
        if (!canRender()) {
            return
        }

        val childList = layout.childList
        val items = evaluate(layout.listData).items
        // A null or empty item list, or a layout with no child templates, leaves both collections
        // empty.
        if (items.isNullOrEmpty() || childList.isNullOrEmpty()) {
            children.clear()
            childrenByType.clear()
            return
        }

        children.clear()
        childrenByType.clear()
        items.forEachIndexed { idx, item ->
            val child = KeyedItemContext(
                item,
                idx,
                layout.itemKey,
                dataContext(),
                indexedContext(),
                layout.listData,
            )
            child.setKeys(layout.scopePrefixName, layout.scopeIndexPrefixName)
            children.add(child)
        }
        childList.forEach {
            if (it is LayoutViewModel) {
                // A null itemType is keyed by the empty string's hash. Children with equal type
                // strings share a key, so the last one wins.
                val typeKey = it.itemType ?: ""
                childrenByType.put(typeKey.hashCode(), it)
            }
        }
    }
}
