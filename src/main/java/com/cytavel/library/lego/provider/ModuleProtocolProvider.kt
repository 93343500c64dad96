/*
 * Resolves a module to the LegoCard that the engine has registered under the entity's moduleKey.
 * resolve forwards to the open resolveProtocol, so a subclass can replace the lookup without
 * touching resolve.
 */
package com.cytavel.library.lego.provider

import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.protocol.LegoCard

/**
 * 按[ModuleEntity.moduleKey]从引擎中获取对应的[LegoCard]
 */

open class ModuleProtocolProvider : ModuleProvider<LegoCard?> {

    /**
     * 模块配置会保存相关的[ModuleEntity], 可用来定位模块相关的模板信息
     */
    override fun resolve(moduleEntity: ModuleEntity?): LegoCard? {
        return resolveProtocol(moduleEntity)
    }

    /**
     * 通过模块key从引擎获取对应的[LegoCard]
     */
    open fun resolveProtocol(moduleEntity: ModuleEntity?): LegoCard? {
        // Null entity, null key or a missing engine each give null before any lookup runs;
        // otherwise the named-service result, possibly null, is passed back.
        val moduleName = moduleEntity?.moduleKey ?: return null
        return EngineHolder.getEngine()?.getNamedService(LegoCard::class.java, moduleName)
    }
}
