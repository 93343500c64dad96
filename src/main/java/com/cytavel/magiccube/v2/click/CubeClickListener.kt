package com.cytavel.magiccube.v2.click

/**
 * Told the URL of a click on a MagicCube card; answers true when it has handled the click.
 */
interface CubeClickListener {
    fun onCubeClick(url: String): Boolean
}
