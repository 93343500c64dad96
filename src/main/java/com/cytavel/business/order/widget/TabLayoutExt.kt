/*
 * Extensions that fill a TabLayout from OrderTabInfo entries, tagging each tab with its entry so
 * getItemData can read it back type-checked.
 */
package com.cytavel.business.order.widget

import androidx.annotation.LayoutRes
import com.google.android.material.tabs.TabLayout
import com.cytavel.business.order.R
import com.cytavel.business.order.model.OrderTabInfo

/**
 * Returns null when the tag is missing or is not a T, for example when asking for a String on a
 * tab tagged with OrderTabInfo.
 */
inline fun <reified T> TabLayout.Tab.getItemData(): T? {
    return if (this.tag != null && this.tag is T) {
        this.tag as T
    } else null
}

/**
 * Tabs are appended after any existing ones.
 */
fun TabLayout.setCustomTabList(list: List<OrderTabInfo>, @LayoutRes tvLayoutRes: Int = R.layout.order_view_customtab_normal) {
    for (info in list) {
        this.addTab(this.newTab().setCustomView(CustomTabView(this.context, tvLayoutRes).apply { setText(info.name) }).setTag(info))
    }
}

fun TabLayout.setTabList(list : List<OrderTabInfo>) {
    for (info in list) {
        this.addTab(this.newTab().setText(info.name).setTag(info))
    }
}
