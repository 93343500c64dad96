package com.cytavel.magiccube.v2.click

/**
 * Told when a MagicCube card scrolls (or counts down), with the click context of the node that
 * did it: its code, the card's data and the node's item data.
 */
interface ScrollListener {
    fun onScroll(adapter: ClickContext)
}
