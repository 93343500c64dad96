/*
 * Returns a ScanBean with the first non-empty parameter, from any type's names in ScanCodeTable,
 * on one fixed host, or null otherwise.
 */
package com.cytavel.platform.scan.kernal.urlparse

import android.net.Uri
import com.cytavel.platform.scan.kernal.bean.ScanBean

fun parseUrl(url: String): ScanBean? {
    return extractCode(url)
}

fun extractCode(url: String): ScanBean? {
    val uri = Uri.parse(url)
    return if ("scan.platform.example" == uri.host) {
        // HashMap order is unspecified, so with several types the winning parameter can vary.
        ScanCodeTable.codeMap.forEach { entry ->
            entry.value.forEach { query ->
                val value = uri.getQueryParameter(query)
                if (value != null && value.isNotEmpty()) {
                    return ScanBean(query, value)
                }
            }
        }
        null
    } else {
        null
    }
}
