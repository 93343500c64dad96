package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * Hears a page's loading: a card asking for its own data again, and the modules the page applied.
 */
interface LoadStateListener {
    fun onCardRequested(card: LegoCard) {}

    fun onModulesApplied(modules: List<ModuleEntity>?, source: LegoDataSource) {}
}
