/*
 * Resolves an ExposeItem by asking otherProvider first and falling back to the wrapped delegate
 * only when that yields null, so the extra provider overrides the delegate.
 */
package com.cytavel.library.lego.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.protocol.ExposeItem

/**
 * 首先尝试读取[otherProvider]。
 * 如果返回值为空，则从 [provider]中获取
 */
class PrimaryFallbackKProvider(
    provider: ModuleProvider<ExposeItem?>,
    private val otherProvider: ModuleProvider<ExposeItem?>
) : DelegatingProvider<ExposeItem?>(provider) {

    /**
     * Overriding resolve is what puts otherProvider in front; the inherited version would consult
     * only the delegate.
     */
    override fun resolve(moduleEntity: ModuleEntity?): ExposeItem? {
        return resolveK(moduleEntity)
    }

    /**
     * Any non-null result from otherProvider wins outright and the delegate is never called, so
     * only a null answer moves on to the fallback.
     */
    open fun resolveK(moduleEntity: ModuleEntity?): ExposeItem? {
        //1. 尝试读取主值
        var card: ExposeItem? = otherProvider.resolve(moduleEntity)
        //1.1 成功获取就直接返回
        if (null != card) {
            return card
        }
        //2. 无法读取主值，则尝试使用代理
        card = super.resolve(moduleEntity)
        return card
    }
}
