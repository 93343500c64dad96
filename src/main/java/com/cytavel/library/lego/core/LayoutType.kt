package com.cytavel.library.lego.core

/**
 * How a card's items are laid out in the list: one item, a list, a grid (with or without a
 * full-width header item), columns by weight, a staggered grid, a sticky item or a list on an
 * image background.
 */
enum class LayoutType {
    SIMPLE,
    LINEAR,
    GRID,
    HEADER_GRID,
    COLUMN,
    STAGGER,
    STICKY,
    IMAGE_LINEAR
}
