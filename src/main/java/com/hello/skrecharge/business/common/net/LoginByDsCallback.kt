/*
 * Wraps a DS login success lambda; each SKLoginByDsData result is forwarded to it unchanged.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.entity.SKLoginByDsData

/**
 * 成功回调适配器
 */
internal class LoginByDsCallback(private val callback: (SKLoginByDsData) -> Unit) : (SKLoginByDsData) -> Unit {
    override fun invoke(p1: SKLoginByDsData) { callback.invoke(p1) }
}
