/*
 * Serves cached HTML files for remote URLs. At construction it reads a JSON object, mapping remote
 * URL to local file path, from the resource map file. openResource strips the URL fragment and
 * checks the result against PreloadManager.preloadedUrls. It reports whether the page loads from
 * cache or online, then opens the mapped file.
 */
package com.cytavel.skbooster

import android.content.Context
import android.util.Log
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream

class HtmlResourceProvider(private val context: Context) {
    /**
     * Maps a fragment-free remote URL to a local file path. It is replaced as a whole only after a
     * full parse, and stays empty if the file is absent or parsing fails.
     */
    private var resourcePaths: Map<String, String> = mapOf()

    /**
     * The mapping is read once per instance, so later changes to the map file are seen only by a
     * new provider.
     */
    init {
        loadMapping()
    }

    private fun loadMapping() {
        try {
            val file = CacheFiles.getResourceMapFile(context)
            if (file.exists()) {
                val json = JSONObject(file.readText())
                val map = mutableMapOf<String, String>()
                json.keys().forEach { remoteUrl ->
                    H5BoosterTracker.trackHtmlCacheRead(true, "open", remoteUrl, "", "", 0)
                    // Each JSON value is a local file path. A missing file still adds its key,
                    // and opening it yields a null stream. Success is tracked per key before the file is opened.
                    map[remoteUrl] = json.getString(remoteUrl)
                }

                resourcePaths = map
                Log.d(TAG, "加载资源映射成功，共${resourcePaths.size}个资源")
            } else {
                Log.d(TAG, "资源映射文件不存在")
                H5BoosterTracker.trackHtmlCacheRead(false, "open", "", "", "", 0)
            }
        } catch (e: Exception) {
            // Any read or JSON error leaves the map empty, so openResource finds no paths.
            Log.e(TAG, "加载资源映射失败", e)
            H5BoosterTracker.trackHtmlCacheRead(false, "open", "", "", "", 0)
        }
    }

    /**
     * Returns an open stream that the caller must close. Returns null when the URL was not
     * preloaded, has no mapped path, or its file is missing.
     */
    fun openResource(url: String) : FileInputStream? {
        ///去除#号后内容，再与映射表匹配
        val key = url.substringBefore("#")
        if (PreloadManager.preloadedUrls.contains(key)) {
            val data = PreloadManager.loadConfig()
            val htmlInfo = data?.htmlInfo?.get(key)
            val hash = htmlInfo?.hash ?: ""
            val updateTime = htmlInfo?.updateTime ?: ""
            H5BoosterTracker.trackHtmlLoadSource(true, url, hash, updateTime, "")
            return resourcePaths[key]?.let { openFile(it) }
        } else {
            // Misses are reported only for URLs containing .html, so other resources fall through
            // without tracking.
            if (url.contains(".html")) {
                Log.d(TAG, "checkedUrls = ${PreloadManager.preloadedUrls.size}")
                H5BoosterTracker.trackHtmlLoadSource(false, url, "", "", "html没有匹配到")
            }
        }

        return null
    }

    /**
     * Takes a local file path despite the parameter name, and returns null instead of throwing
     * when the file does not exist.
     */
    fun openFile(url: String) : FileInputStream? {
        val file = File(url)
        return if (file.exists()) {
             FileInputStream(file)
        } else {
            null
        }
    }

    companion object {
        private const val TAG = "H5Booster"
    }
}
