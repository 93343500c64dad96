/*
 * Forwards each launch error code and message to the wrapped lambda.
 */
package com.hello.skrecharge.business.common.net

internal class LaunchErrorAdapter(private val onError: (Int, String) -> Unit) : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) { onError.invoke(p1, p2) }
}
