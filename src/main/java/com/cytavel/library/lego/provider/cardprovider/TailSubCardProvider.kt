/*
 * Sub-card version of the tail lookup. The wrapped delegate is queried first, and tailProvider
 * supplies the result only when the delegate returns null for that entity.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ISubCard

class TailSubCardProvider(
    provider: IModuleProvider<ISubCard>,
    private val tailProvider: IModuleProvider<ISubCard>
) : ModuleProviderDecorator<ISubCard>(provider) {

    override fun provide(entity: ModuleEntity): ISubCard? {
        return findSubCard(entity)
    }

    fun findSubCard(entity: ModuleEntity): ISubCard? {
        return super.provide(entity) ?: tailProvider.provide(entity)
    }
}
