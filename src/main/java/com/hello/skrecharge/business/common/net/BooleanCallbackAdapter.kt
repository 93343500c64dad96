/*
 * Adapts a Boolean? callback to an untyped one-argument function by casting the argument.
 */
package com.hello.skrecharge.business.common.net

class BooleanCallbackAdapter(private val callback: (Boolean?) -> Unit) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        callback(p1 as Boolean?)
    }
}
