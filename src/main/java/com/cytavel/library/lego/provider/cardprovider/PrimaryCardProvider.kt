/*
 * Returns the card from primaryProvider when it yields one. It falls back to the wrapped delegate
 * only when that result is null, so primaryProvider wins whenever both could answer.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard

class PrimaryCardProvider(
    provider: IModuleProvider<ICard>,
    private val primaryProvider: IModuleProvider<ICard>
) : ModuleProviderDecorator<ICard>(provider) {

    override fun provide(entity: ModuleEntity): ICard? {
        return findCard(entity)
    }

    fun findCard(entity: ModuleEntity): ICard? {
        return primaryProvider.provide(entity) ?: super.provide(entity)
    }
}
