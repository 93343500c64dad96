package com.cytavel.vehicle.ui.richtextview

/** Horizontal alignment of a rich text; anything else aligns to the end. */
enum class TextAlignType(val type: String) {
    LEFT("left"),
    MIDDLE("middle"),
    RIGHT("right")
}
