/*
 * Adapts an (Int, String?) error handler to untyped arguments; a non-Number code throws.
 */
package com.hello.skrecharge.business.common.net

class ErrorCallbackAdapter(private val onError: (Int, String?) -> Unit) :
    (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        onError.invoke((p1 as Number).toInt(), p2 as String?)
    }
}
