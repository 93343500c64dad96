package com.cytavel.magiccube.v2.configs

/**
 * Opens a page by url for a card (its router and http success/failure pages).
 */
interface Navigator2 {
    fun navigator(url: String)
}
