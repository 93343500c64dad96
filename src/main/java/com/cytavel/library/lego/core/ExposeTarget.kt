package com.cytavel.library.lego.core

/**
 * Hears a card's loading: its exposure rounds (load, complete, cancel) and its load-more pages
 * (start, stop, page loaded).
 */
interface ExposeTarget {
    fun onLoad() {}

    fun onComplete() {}

    fun onCancel() {}

    fun onLoadMoreStart() {}

    fun onLoadMoreStopped() {}

    fun onPageLoaded() {}
}
