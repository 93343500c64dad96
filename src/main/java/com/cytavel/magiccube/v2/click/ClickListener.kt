package com.cytavel.magiccube.v2.click

/**
 * Hears a card's data after the card changed it (the card's long-press/update path).
 */
interface ClickListener {
    fun onDataUpdated(data: Map<String, Any?>?)
}
