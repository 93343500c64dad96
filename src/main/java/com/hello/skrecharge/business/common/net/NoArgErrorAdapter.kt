/*
 * Lets a no-argument handler stand in for an (Int, String) error callback, dropping both values.
 */
package com.hello.skrecharge.business.common.net

internal class NoArgErrorAdapter(private val onError: () -> Unit) : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {
        onError.invoke()
    }
}
