/*
 * Asks the wrapped delegate first and falls back to otherProvider only when the delegate returns
 * null. The extra provider therefore acts as a tail catch-all for cards.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard

class TailCardProvider(
    provider: IModuleProvider<ICard>,
    private val otherProvider: IModuleProvider<ICard>
) : ModuleProviderDecorator<ICard>(provider) {

    override fun provide(entity: ModuleEntity): ICard? {
        return findCard(entity)
    }

    fun findCard(entity: ModuleEntity): ICard? {
        return super.provide(entity) ?: otherProvider.provide(entity)
    }
}
