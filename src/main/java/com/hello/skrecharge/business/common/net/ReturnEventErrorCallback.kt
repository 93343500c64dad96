/*
 * Forwards a return event error code and message to the wrapped handler.
 */
package com.hello.skrecharge.business.common.net

class ReturnEventErrorCallback(val callback: (Int, String) -> Unit) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        callback(code, msg)
    }
}
