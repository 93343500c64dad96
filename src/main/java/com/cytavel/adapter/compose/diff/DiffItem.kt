package com.cytavel.adapter.compose.diff

/**
 * A list item that a diffing adapter can follow across updates: two items with the same unique id
 * are the same row.
 */
interface DiffItem {
    fun getUniqueId(): String
}
