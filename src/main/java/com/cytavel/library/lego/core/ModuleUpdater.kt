/*
 * Interface for applying a list of module entities from a data source and reporting a Boolean
 * through the callback; @UnsafeVariance lets bindHost accept the covariant T as a parameter.
 */
package com.cytavel.library.lego.core

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.ModuleItem

interface ModuleUpdater<out T : ModuleItem> {
    fun updateModules(modules: List<ModuleEntity>, dataSource: LegoDataSource, reset: Boolean = true, callback: (Boolean) -> Unit)
    fun bindHost(host: @UnsafeVariance T)
    fun updateModules(modules: List<ModuleEntity>, dataSource: LegoDataSource, callback: (Boolean) -> Unit)
}
