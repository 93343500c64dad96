/*
 * Resolves a LegoCard by asking primaryProvider first and falling back to the wrapped delegate
 * only when that yields null, so the primary source overrides the delegate.
 */
package com.cytavel.library.lego.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.protocol.LegoCard

/**
 * 首先尝试读取[primaryProvider]。
 * 如果返回值为空，则从 [provider]中获取
 */
class PrimaryFallbackProtocolProvider(
    provider: ModuleProvider<LegoCard?>,
    private val primaryProvider: ModuleProvider<LegoCard?>
) : DelegatingProvider<LegoCard?>(provider) {

    /**
     * Overriding resolve is what puts primaryProvider in front; the inherited version would
     * consult only the delegate.
     */
    override fun resolve(moduleEntity: ModuleEntity?): LegoCard? {
        return resolveProtocol(moduleEntity)
    }

    /**
     * Any non-null card from primaryProvider skips the delegate entirely; when both return null
     * the result is null.
     */
    open fun resolveProtocol(moduleEntity: ModuleEntity?): LegoCard? {
        //1. 尝试读取主值
        var card: LegoCard? = primaryProvider.resolve(moduleEntity)
        //1.1 成功获取就直接返回
        if (null != card) {
            return card
        }
        //2. 无法读取主值，则尝试使用代理
        card = super.resolve(moduleEntity)
        return card
    }
}
