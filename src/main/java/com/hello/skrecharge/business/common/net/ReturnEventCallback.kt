/*
 * Wraps a handler for the returned string and forwards it unchanged.
 */
package com.hello.skrecharge.business.common.net

class ReturnEventCallback(val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(authInfo: String) {
        callback(authInfo)
    }
}
