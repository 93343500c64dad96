/*
 * Resolves a module to the ExposeItem registered in the engine under its moduleKey; resolve just
 * forwards to the open resolveK so subclasses can change the lookup.
 */
package com.cytavel.library.lego.provider

import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.protocol.ExposeItem

/**
 * 按[ModuleEntity.moduleKey]从引擎中获取对应的[ExposeItem]
 */
open class ModuleKProvider : ModuleProvider<ExposeItem?> {

    override fun resolve(moduleEntity: ModuleEntity?): ExposeItem? {
        return resolveK(moduleEntity)
    }

    /**
     * Yields null if the entity or its key is null or EngineHolder has no engine; otherwise it
     * returns the engine lookup result as is.
     */
    open fun resolveK(moduleEntity: ModuleEntity?): ExposeItem? {
        val moduleName = moduleEntity?.moduleKey ?: return null
        return EngineHolder.getEngine()?.getNamedService(ExposeItem::class.java, moduleName)
    }
}
