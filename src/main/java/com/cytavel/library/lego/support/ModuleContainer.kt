/*
 * Wraps an optional module list whose setter is private, so only fromList fills it; null or empty
 * input leaves modules null, which isEmpty reports as true.
 */
package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * 模块容器
 */
class ModuleContainer {
    var modules: MutableList<ModuleEntity>? = null
        private set

    fun isEmpty() = modules.isNullOrEmpty()

    companion object {
        // Stores the caller's list itself, so later changes the caller makes to that list show
        // through.
        fun fromList(modules: MutableList<ModuleEntity>?): ModuleContainer {
            return ModuleContainer().apply {
                if (modules.isNullOrEmpty()) return@apply
                this.modules = modules
            }
        }
    }

    override fun toString(): String {
        return StringBuilder().append(modules?.toString() ?: "").toString()
    }
}
