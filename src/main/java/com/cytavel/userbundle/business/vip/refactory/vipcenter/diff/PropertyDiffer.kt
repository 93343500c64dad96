package com.cytavel.userbundle.business.vip.refactory.vipcenter.diff

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/**
 * Works out how a newly submitted rights list differs from the one before (a right is the same
 * right by its propGuid) and holds those updates until dispatchUpdates hands them to the callback.
 */
class PropertyDiffer(private val callback: ListUpdateCallback) {

    private var current: List<PropertyEntity> = emptyList()
    private var pending: DiffUtil.DiffResult? = null

    fun submitList(list: MutableList<PropertyEntity>) {
        val old = current
        val new = list.map { it.copy() }
        pending = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size

            override fun getNewListSize() = new.size

            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                old[oldPosition].propGuid == new[newPosition].propGuid

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                old[oldPosition] == new[newPosition]
        })
        current = new
    }

    fun dispatchUpdates() {
        pending?.dispatchUpdatesTo(callback)
        pending = null
    }
}
