package com.cytavel.library.lego.core

/**
 * The list adapter that joins the cards: maps a list position to the position inside its card.
 */
interface AdapterNotifier {
    /**
     * The position inside the owning card, or -1 when no card holds [absolutePosition].
     */
    fun findOffsetPosition(absolutePosition: Int): Int
}
