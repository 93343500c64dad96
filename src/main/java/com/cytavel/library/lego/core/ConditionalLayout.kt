package com.cytavel.library.lego.core

/**
 * A part of a card shown only under a condition (e.g. a header row when the module has a title).
 * While it is active it gives its own item count, otherwise the adapter shows it by a flag.
 */
abstract class ConditionalLayout : BaseCard() {

    open fun isAttachedState(): Boolean = false

    open fun setAttachedState2(notifyBySelf: Boolean) {}

    val isActive: Boolean get() = isAttachedState()

    fun isHidden(): Boolean = getItemCount() <= 0

    fun notifyDataChanged() {
        getExposeCallback()?.notifyAllChanged()
    }
}
