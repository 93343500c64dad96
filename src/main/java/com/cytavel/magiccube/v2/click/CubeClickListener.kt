package com.cytavel.magiccube.v2.click

/**
 * Hears the urls a card opens; true when the url was handled and is not opened further.
 */
interface CubeClickListener {
    fun onCubeClick(url: String): Boolean
}
