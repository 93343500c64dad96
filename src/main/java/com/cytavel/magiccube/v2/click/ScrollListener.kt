package com.cytavel.magiccube.v2.click

/**
 * Told when a MagicCube card scrolls (or counts down), with the card's click context.
 */
interface ScrollListener {
    fun onScroll(adapter: ClickContext)
}
