package com.cytavel.magiccube.widget

/**
 * Told when a DSL view is pressed or released (its active style shows while pressed).
 */
interface IPressedStateChangedListener {
    fun onPressedChanged(pressed: Boolean)
}
