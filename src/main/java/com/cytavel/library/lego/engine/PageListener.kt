package com.cytavel.library.lego.engine

/**
 * Hears a page's module request: its data is ready, or it failed with a code and message.
 */
interface PageListener {
    fun onDataReady() {}

    fun onError(code: Int, msg: String?) {}
}
