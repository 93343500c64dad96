package com.cytavel.magiccube.v2

/**
 * Told once when a card has rendered, or why it could not.
 */
interface LoadListener {
    fun onLoadFailed(code: Int, error: String?)

    fun onLoadSuccess()
}
