package com.cytavel.library.lego.core

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * Turns a module description into the card (or sub card) that shows it; null when it knows none.
 */
interface ModuleProvider<T> {
    fun resolve(moduleEntity: ModuleEntity?): T
}
