package com.cytavel.library.lego.engine

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * A page's load listener with a default for everything: override what the page wants to hear,
 * e.g. onDataLoaded for the modules each source (fill, cache, network) gave the page.
 */
open class ExtensionCallBack : ModuleRegistry {
    open fun onDataLoaded(list: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {}

    override fun onModulesApplied(modules: List<ModuleEntity>?, source: LegoDataSource) {
        onDataLoaded(modules?.toMutableList(), source)
    }
}
