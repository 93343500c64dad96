package com.cytavel.library.lego.protocol

/**
 * Hears a card's item changes and the end of its refresh (the card manager).
 */
interface ChangeListener {
    fun onItemChanged(card: LegoCard, position: Int) {}

    fun onRefreshComplete(card: LegoCard) {}
}
