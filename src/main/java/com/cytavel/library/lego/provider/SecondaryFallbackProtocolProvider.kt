/*
 * Resolves a LegoCard from the wrapped delegate first and turns to otherProvider only when the
 * delegate yields null, making otherProvider the last resort.
 */
package com.cytavel.library.lego.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.protocol.LegoCard

/**
 * 首先尝试读取[provider]取值。
 * 如果返回值为空，则从 [otherProvider]中获取
 */
class SecondaryFallbackProtocolProvider(
    provider: ModuleProvider<LegoCard?>,
    private val otherProvider: ModuleProvider<LegoCard?>
) : DelegatingProvider<LegoCard?>(provider) {

    /**
     * Routing through resolveProtocol adds the otherProvider step; the inherited resolve would
     * stop at the delegate's answer, even when that answer is null.
     */
    override fun resolve(moduleEntity: ModuleEntity?): LegoCard? {
        return resolveProtocol(moduleEntity)
    }

    /**
     * The delegate is read through super.resolve, which uses the current provider var; if
     * otherProvider also gives null, callers get null.
     */
    open fun resolveProtocol(moduleEntity: ModuleEntity?): LegoCard? {
        //1. 尝试读取主值
        var card: LegoCard? = super.resolve(moduleEntity)
        //1.1 成功获取就直接返回
        if (null != card) {
            return card
        }
        //2. 代理都无法读取到, 则使用备选
        card = otherProvider.resolve(moduleEntity)
        return card
    }
}
