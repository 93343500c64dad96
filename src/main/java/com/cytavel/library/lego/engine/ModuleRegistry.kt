package com.cytavel.library.lego.engine

import com.cytavel.library.lego.protocol.ModuleItem
import com.cytavel.library.lego.protocol.LoadStateListener

/**
 * The page's listener of its modules: hears each card registered on the page, the modules
 * applied, and the stages of the page's load.
 */
interface ModuleRegistry : LoadStateListener, PerformanceListener {
    fun register(card: ModuleItem) {}
}
