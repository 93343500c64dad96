package com.cytavel.magiccube.v2.click

/**
 * Hears a click on a card item.
 */
interface ItemClickListener {
    fun onItemClick()
}
