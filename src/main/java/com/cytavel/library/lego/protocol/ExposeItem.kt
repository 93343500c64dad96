package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.LayoutBinder

/**
 * A sub card (item) inside a card, laid out by the card's adapter, that takes part in exposure
 * tracking through the listener it is bound to.
 */
interface ExposeItem : ModuleItem, LayoutBinder {
    var listener: ExposeListener?

    fun register()

    fun unregister()

    fun bindExposeListener(listener: ExposeListener?) {
        this.listener = listener
    }
}
