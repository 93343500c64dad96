package com.cytavel.ads.base

/**
 * Told when an ad fails to load or bind, with a code, a message and extra report fields.
 */
interface AdExceptionListener {
    fun onExceptionListener(code: Int, message: String, trackParams: HashMap<String, String>? = null)
}
