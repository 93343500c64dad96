/*
 * Defines a callback that receives a single error string through onError.
 */
package com.cytavel.userbundle.business.ThirdAuth.callback

interface ThirdAuthCallback {
    fun onError(code: String)
}
