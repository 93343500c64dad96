/*
 * Holds the configured fixed modules, treating null or empty input as having none.
 */
package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * 配置需要固定的模块
 */
class FixedModules {
    companion object {
        fun create(modules: List<ModuleEntity>?): FixedModules {
            return FixedModules().apply {
                // Empty input leaves modules null, so isEmpty is true and merging returns the list
                // unchanged.
                if (modules.isNullOrEmpty()) return@apply
                this.modules = modules
            }
        }
    }

    var modules: List<ModuleEntity>? = null
        private set

    fun isEmpty(): Boolean {
        return modules.isNullOrEmpty()
    }

    override fun toString(): String {
        return "${modules ?: ""}"
    }
}
