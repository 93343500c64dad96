package com.cytavel.userbundle.business.ThirdAuth.listener

import com.cytavel.userbundle.business.ThirdAuth.callback.ThirdAuthCallback

/**
 * The result of a third-party authorization started by UserThirdAuthManager. The manager reports a
 * failure through onFailed; the consent pop-up it may show reports one through onError, which
 * comes here as onFailed too.
 */
interface UserThirdAuthListener : ThirdAuthCallback {
    fun onFailed(t: String?)

    override fun onError(code: String) {
        onFailed(code)
    }
}
