/*
 * Adapts a no-argument callback to a one-argument function, ignoring the argument.
 */
package com.hello.skrecharge.business.common.net

class UnitCallbackAdapter(private val callback: () -> Unit) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        callback()
    }
}
