package com.cytavel.magiccube.v2.configs

/**
 * The app's handler of the urls a card opens that no listener of the card took.
 */
interface ClickHandler {
    fun onCardClick(url: String)
}
