/*
 * Sub-card counterpart of the primary lookup. otherProvider is asked first, and the wrapped
 * delegate is consulted only when otherProvider returns null for the entity.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ISubCard

class PrimarySubCardProvider(
    provider: IModuleProvider<ISubCard>,
    private val otherProvider: IModuleProvider<ISubCard>
) : ModuleProviderDecorator<ISubCard>(provider) {

    override fun provide(entity: ModuleEntity): ISubCard? {
        return findSubCard(entity)
    }

    fun findSubCard(entity: ModuleEntity): ISubCard? {
        return otherProvider.provide(entity) ?: super.provide(entity)
    }
}
