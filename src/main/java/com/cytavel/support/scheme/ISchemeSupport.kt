/*
 * Contract for recognizing scheme Intents and reading their parameters as strings or booleans.
 */
package com.cytavel.support.scheme

import android.content.Intent

/**
 * scheme 支持
 */
interface ISchemeSupport {

    fun getSchemeParam(intent: Intent, key: String): String?

    fun isSchemeIntent(intent: Intent): Boolean

    fun getSchemeBooleanParam(intent: Intent, key: String, defaultValue: Boolean = false): Boolean
}
