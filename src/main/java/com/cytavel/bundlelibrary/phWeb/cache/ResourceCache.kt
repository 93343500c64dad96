package com.cytavel.bundlelibrary.phWeb.cache

import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import com.cytavel.bundlelibrary.phWeb.helper.openStream
import com.cytavel.publicbundle.logger.Logger2
import java.io.ByteArrayInputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * The web container's in-memory cache of a page's static resources (scripts, styles, images,
 * fonts): the first request fetches one and keeps its bytes, later requests (a reload, the page
 * after login) are answered from memory. The container clears it when its web view goes.
 */
class ResourceCache private constructor() {

    private class Entry(val mimeType: String, val data: ByteArray)

    private val entries = ConcurrentHashMap<String, Entry>()

    /** The cached resource for url, fetched first if needed; null for other urls or a failed fetch. */
    fun get(url: String): WebResourceResponse? {
        val mimeType = mimeTypeOf(url) ?: return null
        val entry = entries[url] ?: fetch(url, mimeType)?.also { entries[url] = it } ?: return null
        return WebResourceResponse(entry.mimeType, "UTF-8", ByteArrayInputStream(entry.data))
    }

    fun contains(url: String): Boolean = entries.containsKey(url)

    fun clear() {
        entries.clear()
    }

    private fun fetch(url: String, mimeType: String): Entry? {
        return try {
            openStream(url).use { Entry(mimeType, it.readBytes()) }
        } catch (e: Exception) {
            Logger2.debug(TAG, "fetch failed: $url ${e.message}")
            null
        }
    }

    private fun mimeTypeOf(url: String): String? {
        val path = url.substringBefore('#').substringBefore('?')
        val extension = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
        if (extension !in STATIC_EXTENSIONS) {
            return null
        }
        return when (extension) {
            "js" -> "application/javascript"
            "css" -> "text/css"
            else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "application/octet-stream"
        }
    }

    companion object {
        private const val TAG = "ResourceCache"
        private val STATIC_EXTENSIONS = setOf("js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "woff", "woff2", "ttf")
        private val INSTANCE = ResourceCache()

        @JvmStatic
        fun getInstance(): ResourceCache = INSTANCE
    }
}
