package com.cytavel.helloscan

/** The torch was switched on or off. */
interface ScanLightListener {
    fun onLightChanged(on: Boolean)
}
