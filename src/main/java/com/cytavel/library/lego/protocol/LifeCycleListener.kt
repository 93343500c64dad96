package com.cytavel.library.lego.protocol

/**
 * A card's hook into its page being shown, hidden and destroyed.
 */
interface LifeCycleListener {
    fun onShow()

    fun onHide()

    fun onDestroy()
}
