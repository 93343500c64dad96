/*
 * Receives the outcome of a share as a nullable result code and message.
 */
package com.cytavel.bundlelibrary.share.callback

interface ShareCallback {
    fun shareCallback(code: Int?, msg: String?)
}
