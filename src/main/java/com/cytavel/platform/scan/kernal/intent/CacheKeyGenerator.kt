/*
 * Builds a cache key from a URL that stays the same when only the signing parameters Expires,
 * Signature and OSSAccessKeyId change, and logs the key before returning it.
 */
package com.cytavel.platform.scan.kernal.intent

import android.net.Uri
import android.text.TextUtils
import com.cytavel.android.component.logger.core.ErrorLogger

object CacheKeyGenerator {

    @JvmStatic
    fun generateCacheKey(url: String): String {
        val uri = Uri.parse(url)
        // The fragment is not copied, so two URLs that differ only in their fragment give the same
        // key.
        val builder = with(Uri.Builder()) {
            this.scheme(uri.scheme).authority(uri.authority).path(uri.path)
        }
        uri.queryParameterNames.apply {
            forEach {
                if (TextUtils.equals("Expires", it).not() && TextUtils.equals(
                        "Signature",
                        it
                    ).not() && TextUtils.equals("OSSAccessKeyId", it).not()) {
                    // queryParameterNames holds each name once and getQueryParameter returns that
                    // name's first value, so any repeated values are dropped.
                    builder.appendQueryParameter(it, uri.getQueryParameter(it))
                }
            }
        }
        val cacheKey = builder.build().toString()
        ErrorLogger.info("cacheKey:$cacheKey")
        return cacheKey
    }
}
