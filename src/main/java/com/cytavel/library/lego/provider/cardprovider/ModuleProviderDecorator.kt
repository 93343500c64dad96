/*
 * Forwards every provide call to a wrapped provider. delegate is a mutable public var, so the
 * target can be swapped later.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider

open class ModuleProviderDecorator<T>(provider: IModuleProvider<T>) : IModuleProvider<T> {

    var delegate: IModuleProvider<T> = provider

    override fun provide(entity: ModuleEntity): T? {
        return delegate.provide(entity)
    }
}
