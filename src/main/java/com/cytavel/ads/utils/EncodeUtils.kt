package com.cytavel.ads.utils

import java.net.URLEncoder

object EncodeUtils {
    /**
     * The text URL-encoded as UTF-8.
     */
    fun urlEncode(text: String): String = URLEncoder.encode(text, "UTF-8")
}
