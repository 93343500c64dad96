/*
 * Wraps a handler for the auth info string and forwards it unchanged.
 */
package com.hello.skrecharge.business.common.net

class PostAuthEventCallback(val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(authInfo: String) {
        callback(authInfo)
    }
}
