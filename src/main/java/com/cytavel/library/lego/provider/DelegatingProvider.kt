/*
 * Forwards resolve to the wrapped provider, which is a public var and can be swapped between
 * calls; subclasses reach it through super.resolve.
 */
package com.cytavel.library.lego.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleProvider

/** 委派provider */
open class DelegatingProvider<T>(
    var provider: ModuleProvider<T>
) : ModuleProvider<T> {
    override fun resolve(moduleEntity: ModuleEntity?): T {
        return provider.resolve(moduleEntity)
    }
}
