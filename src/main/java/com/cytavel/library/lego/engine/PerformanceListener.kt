package com.cytavel.library.lego.engine

/**
 * Hears the stages of a page's load: its module data ready or failed, the modules composed and
 * dispatched to the cards, and the list first laid out on screen.
 */
interface PerformanceListener {
    fun onDataReady() {}

    fun onError(code: Int, msg: String?) {}

    fun onComposeFinished() {}

    fun onDispatchFinished() {}

    fun onPageVisible() {}
}
