/*
 * Internal factory function that produces an UpdateSecretHelper on demand. It follows the same
 * pattern as SecretHelperInitializer but schedules a refresh instead of checking expiry.
 */
package com.cytavel.networking.crypto

import android.app.Application
import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.utils.UpdateSecretHelper

internal class UpdateSecretHelperInitializer(
    private val context: Context,
    private val url: String,
    private val crypto: RequestCrypto,
    private val secretCheck: Boolean
) : () -> UpdateSecretHelper {
    /**
     * Built on invoke from the application context. scheduleRefreshIfNeeded runs only when secretCheck is set.
     */
    override fun invoke(): UpdateSecretHelper {
        // The cast throws unless applicationContext is an Application.
        return UpdateSecretHelper(context.applicationContext as Application, url, crypto).also {
            if (secretCheck) it.scheduleRefreshIfNeeded()
        }
    }
}
