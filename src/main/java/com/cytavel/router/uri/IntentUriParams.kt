/*
 * Reads a query parameter from the Intent's data URI, giving null, or the supplied default for the
 * Boolean variant, when the Intent has no URI.
 */
package com.cytavel.router.uri

import android.content.Intent

object IntentUriParams {

    @JvmStatic
    fun getQueryParameter(intent: Intent, key: String): String? {
        return intent.data?.getQueryParameter(key)
    }

    @JvmStatic
    fun getBooleanQueryParameter(intent: Intent, key: String, defaultValue: Boolean = false): Boolean {
        return intent.data?.getBooleanQueryParameter(key, defaultValue) ?: defaultValue
    }

}
