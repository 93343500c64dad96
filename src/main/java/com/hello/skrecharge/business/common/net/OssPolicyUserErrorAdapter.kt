/*
 * Forwards each OSS policy error code and message unchanged to the wrapped lambda.
 */
package com.hello.skrecharge.business.common.net

/**
 * 错误回调适配器
 */
internal class OssPolicyUserErrorAdapter(private val onError: (Int, String) -> Unit) : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) { onError.invoke(p1, p2) }
}
