package com.cytavel.identityverify

import android.content.Context
import com.cytavel.identityverify.activity.IdentityVerifyActivity

/**
 * The identity verification under way: its auth token and phone number, which the verification
 * page asks for through the identityVerify bridge, while the page (url) runs in
 * IdentityVerifyActivity and reports to the listener when it closes.
 */
object AuthSession {

    @JvmStatic
    var authToken: String? = null

    @JvmStatic
    var phone: String? = null

    @JvmStatic
    fun verify(context: Context, url: String, authToken: String, phone: String, listener: IdentityVerifyListener) {
        this.authToken = authToken
        this.phone = phone
        IdentityVerifyActivity.launch(context, url, listener)
    }

    @JvmStatic
    fun startVerify(context: Context, url: String, authToken: String, phone: String, listener: IdentityVerifyListener) =
        verify(context, url, authToken, phone, listener)
}
