package com.cytavel.magiccube.v2.click

/**
 * Told when an item of a MagicCube card is clicked.
 */
interface ItemClickListener {
    fun onItemClick()
}
