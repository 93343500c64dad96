/*
 * Function object that builds a SecretHelper when invoked, using the application context. When
 * secretCheck is set, it checks for an expired secret right after construction. The cast on the
 * application context throws unless it is an Application.
 */
package com.cytavel.networking.crypto

import android.app.Application
import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.utils.SecretHelper

private class SecretHelperInitializer(
    private val context: Context,
    private val url: String,
    private val crypto: RequestCrypto,
    private val secretCheck: Boolean
) : () -> SecretHelper {
    override fun invoke(): SecretHelper {
        return SecretHelper(context.applicationContext as Application, url, crypto).also {
            if (secretCheck) it.checkSecretIsExpired()
        }
    }
}
