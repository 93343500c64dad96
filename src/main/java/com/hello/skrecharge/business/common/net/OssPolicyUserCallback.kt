/*
 * Wraps an OSS policy success lambda; each SKOssPolicyUserData result is forwarded to it
 * unchanged.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.entity.SKOssPolicyUserData

/**
 * 成功回调适配器
 */
internal class OssPolicyUserCallback(private val callback: (SKOssPolicyUserData) -> Unit) : (SKOssPolicyUserData) -> Unit {
    override fun invoke(p1: SKOssPolicyUserData) { callback.invoke(p1) }
}
