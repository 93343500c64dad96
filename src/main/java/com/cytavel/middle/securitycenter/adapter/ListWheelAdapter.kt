/*
 * Backs a wheel picker with a fixed list by delegating count, lookup and search to it; indexOf
 * gives -1 when absent.
 */
package com.cytavel.middle.securitycenter.adapter

import com.contrarywind.adapter.WheelAdapter

/**
 * desc: 滚动数据适配器
 * @param items 原始数据列表
 */
class ListWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {

    override fun getItemsCount(): Int {
        return items.size
    }

    override fun indexOf(o: T): Int {
        return items.indexOf(o)
    }

    override fun getItem(index: Int): T {
        return items[index]
    }
}
