/*
 * Abstract contract for creating a card's ViewHolder by view type, reporting an item's column span
 * and deciding whether a holder may be recycled.
 */
package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class CardViewAdapter {

    /**
     * 创建 ViewHolder
     */
    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    /**
     * 获取 item 占有的列数
     */
    abstract fun getItemSpan(position: Int): Int?

    /**
     * 可否对此条目回收处理
     */
    abstract fun canRecycle(holder: RecyclerView.ViewHolder, index: Int): Boolean
}
