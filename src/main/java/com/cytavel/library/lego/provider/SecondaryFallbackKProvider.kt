/*
 * Resolves an ExposeItem from the wrapped delegate first and turns to tailProvider only when the
 * delegate yields null, making tailProvider the last resort.
 */
package com.cytavel.library.lego.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.protocol.ExposeItem

/**
 * 首先尝试读取[provider]取值。
 * 如果返回值为空，则从 [tailProvider]中获取
 */
class SecondaryFallbackKProvider(
    provider: ModuleProvider<ExposeItem?>,
    private val tailProvider: ModuleProvider<ExposeItem?>
) : DelegatingProvider<ExposeItem?>(provider) {

    /**
     * Routing through resolveK adds the tailProvider step; the inherited resolve would stop at the
     * delegate's answer, even when that answer is null.
     */
    override fun resolve(moduleEntity: ModuleEntity?): ExposeItem? {
        return resolveK(moduleEntity)
    }

    /**
     * The delegate is read through super.resolve, which uses the current provider var; a null
     * there is the only case that reaches tailProvider.
     */
    open fun resolveK(moduleEntity: ModuleEntity?): ExposeItem? {
        //1. 尝试读取主值
        var card: ExposeItem? = super.resolve(moduleEntity)
        //1.1 成功获取就直接返回
        if (null != card) {
            return card
        }
        //2. 代理都无法读取到, 则使用备选
        card = tailProvider.resolve(moduleEntity)
        return card
    }
}
