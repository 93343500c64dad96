package com.cytavel.library.lego.engine

import com.cytavel.library.lego.protocol.LegoCard
import com.cytavel.library.lego.protocol.LoadStateListener

/**
 * The page's listener of its modules: hears each card registered on the page, the modules
 * applied, and (as a page listener) the data arriving or failing.
 */
interface ModuleRegistry : LoadStateListener, PageListener {
    fun register(card: LegoCard) {}
}
