/*
 * Helpers that read and rewrite the query string of a URL held as plain text. Both methods split
 * at the first "?", split the rest on "&" and each pair at its first "=", and collect the pairs in
 * a HashMap. For duplicate keys the later value wins.
 */
package com.cytavel.userbundle.utils

import android.text.TextUtils

object NetUtils {

    fun appendQueryParams(url: String, appendParams: HashMap<String, String>): String {
        // Existing pairs go into the map first, then appendParams overwrite equal keys, and the
        // URL is rebuilt from the map. Because HashMap has no order, parameters can come out in
        // any order. Example: "a.com?x=1" with {x=2, y=3} gives "a.com?x=2&y=3" or
        // "a.com?y=3&x=2". On any exception the input URL is returned unchanged.
        return try {
            val list = url.split("?", limit = 2)
            val hashMap = HashMap<String, String>()
            // Everything after the first "?" is the query, so existing parameters are carried over.
            if (list.size == 2) {
                val params = list[1].split("&")
                params.forEach {
                    val param = it.split("=", limit = 2)
                    // A pair without "=" is kept with an empty value; "a=b=c"
                    // keeps "b=c".
                    hashMap[param[0]] = param.getOrElse(1) { "" }
                }
            }
            val stringBuilder = StringBuilder(list[0])
            var isFirst = true
            appendParams.forEach {
                hashMap[it.key] = it.value
            }
            hashMap.forEach {
                if (isFirst) {
                    stringBuilder.append("?")
                    isFirst = false
                } else {
                    stringBuilder.append("&")
                }
                // Keys and values are written exactly as they stand, with no encoding.
                stringBuilder.append("${it.key}=${it.value}")
            }
            stringBuilder.toString()
        } catch (e: Exception) {
            url
        }
    }

    fun parseQueryParams(url: String): Map<String, String> {
        val hashMap = HashMap<String, String>()
        // A pair without "=" is kept with an empty value.
        try {
            // An empty URL, or one without "?", yields an empty map; exceptions are swallowed,
            // leaving whatever was parsed so far.
            if (!TextUtils.isEmpty(url)) {
                val list = url.split("?", limit = 2)
                if (list.size == 2) {
                    val params = list[1].split("&")
                    params.forEach {
                        val param = it.split("=", limit = 2)
                        hashMap[param[0]] = param.getOrElse(1) { "" }
                    }
                }
            }
        }catch (e:Exception){
            // nothing
        }
        return hashMap
    }
}
