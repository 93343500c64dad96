package com.cytavel.platform.service.bottomtab

/**
 * How a bottom tab shows its message count: a plain dot, or a bubble with the number.
 * style is the tab view's show-style value.
 */
enum class BottomDotStyle(val style: Int) {
    DOT(1),
    BUBBLE(2)
}
