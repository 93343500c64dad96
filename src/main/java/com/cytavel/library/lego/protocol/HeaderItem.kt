package com.cytavel.library.lego.protocol

/**
 * The sub card heading a group of cards: it shows the group's total, which its card may update
 * after the data came (each sub card reports its own count later).
 */
interface HeaderItem {
    fun updateCount(count: Int)
}
