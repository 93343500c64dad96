package com.cytavel.identityverify

/**
 * The outcome of an identity verification: the temporary token it hands back, or the failure
 * (the token the page last reported, if any).
 */
interface IdentityVerifyListener {

    fun onSuccess(token: String?)

    fun onFail(message: String?)
}
