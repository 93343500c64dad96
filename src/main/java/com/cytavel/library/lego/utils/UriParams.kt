package com.cytavel.library.lego.utils

import android.net.Uri

/**
 * Query parameters of a Lego page's uri (e.g. `...?pageKey=home&city=1`).
 */
object UriParams {

    /** Every query parameter of [uri], in order, with its first value; empty for a null or opaque uri. */
    fun parseParams(uri: Uri?): Map<String, String?> {
        val params = LinkedHashMap<String, String?>()
        if (uri == null || uri.isOpaque) {
            return params
        }
        for (name in uri.queryParameterNames) {
            params[name] = uri.getQueryParameter(name)
        }
        return params
    }

    /** The value of [key], or "" when the uri or the parameter is missing. */
    fun getParam(uri: Uri?, key: String): String {
        if (uri == null || uri.isOpaque) {
            return ""
        }
        return uri.getQueryParameter(key) ?: ""
    }
}
