package com.hello.pet.support.servicemanager

import android.text.TextUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HiResponse

/**
 * Clears the stored token on a token error, then reports whether the response succeeded.
 */
fun <T> HiResponse<T>.isSuccessClearingToken(): Boolean {
    // Clears only when a token is actually stored. The success result below is returned whether or
    // not a clear happened.
    if (this.isTokenError() && !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken())) {
        AccountManager.getInstance().getAccountInfo().clearToken()
    }
    return this.isSuccess()
}
