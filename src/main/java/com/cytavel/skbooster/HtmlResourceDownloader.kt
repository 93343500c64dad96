/*
 * Keeps a local copy of HTML pages so they can be served without a network fetch.
 * preloadHtmlResources starts one coroutine per URL on the IO dispatcher. Each coroutine compares
 * the page's hash with the one stored in shared preferences; only on a mismatch does it fetch the
 * page, write it to a file named after the URL's MD5, and store the new HtmlInfo back into
 * preferences. Saved paths collect in resourceMap, which is merged into the resource map file once
 * all coroutines finish.
 */
package com.cytavel.skbooster

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.cytavel.skbooster.module.ConfigDataB
import com.cytavel.skbooster.module.HtmlInfo
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class HtmlResourceDownloader(private val context: Context) {
    companion object {
        private const val TAG = "H5Booster"
        private const val TIMEOUT_SECONDS = 30L // 超时时间，单位秒
    }

    /**
     * All three timeouts share the 30-second limit, so a stalled connect, read or write fails the
     * fetch instead of holding its coroutine indefinitely.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    private val cacheDir: File = CacheFiles.getCacheDir(context)
        /**
         * Runs right after cacheDir is assigned, so the directory exists before any saveHtmlFile
         * call writes into it.
         */
        init {
            ensureCacheDir()
        }

    // 缓存已下载的URL和对应的本地文件路径
    private val resourceMap: MutableMap<String, String> = ConcurrentHashMap()

    /**
     * Returns true when the page is unchanged or was fetched and saved, and false when the fetch
     * gave nothing or anything threw. The scene label checks isPageOpen first, so a call with both
     * isPageOpen and isColdLaunch true is tracked as open.
     */
    private suspend fun downloadHtmlResources(
        url: String,
        info: HtmlInfo,
        isAppLaunch: Boolean,
        isColdLaunch: Boolean,
        isPageOpen: Boolean,

    ): Boolean {
        return try {
            val htmlLaunchType = if (isPageOpen) "open" else
                if (isColdLaunch) "coldLaunch" else "hotLaunch"

            // 首先检查该URL对应的HTML是否发生变化，如果有变更则需要更新
            val isChanged = hasHtmlChanged(url, info)
            // On app launch an unchanged page only records the equal-hash event and is not added
            // to preloadedUrls.
            if (!isChanged) {
                // 未变化则无需下载，非app启动时记录该URL为已预加载
                if (!isAppLaunch) {
                    PreloadManager.preloadedUrls.add(url)
                } else {
                    H5BoosterTracker.trackHtmlHashEqual(
                        scene = htmlLaunchType,
                        html = url,
                        hash = info.hash,
                        updateTime = info.updateTime
                    )
                }
                return true
            }
            Log.d(TAG, "下载HTML资源: $url")
            // 有变化，重新下载
            val start = System.currentTimeMillis()
            val content = fetchHtml(url)
            val costTime = System.currentTimeMillis() - start
            // A failed HTTP response and an empty body both count as failure; the stored hash is
            // left as it was, so the next run fetches the page again.
            if (content.isNullOrEmpty()) {
                H5BoosterTracker.trackHtmlCache(
                    success = false, scene = htmlLaunchType, html = url,
                    hash = info.hash,
                    updateTime = info.updateTime, duration = costTime
                )
                Log.e(TAG, "HTML内容下载失败")
                return false
            }
            // The file is written before the new hash is stored, so if writing throws, the old
            // hash remains and the page is retried on the next run.
            H5BoosterTracker.trackHtmlCache(
                success = true, scene = htmlLaunchType, html = url,
                hash = info.hash,
                updateTime = info.updateTime, duration = costTime
            )
            // 保存到本地
            saveHtmlFile(url, content)
            // 保存HTML信息
            saveHtmlInfo(url, info)

            Log.d(TAG, "HTML资源下载完成: $url")
            true
        } catch (e: Exception) {
            Log.e(TAG, "下载失败: $url, 错误: ${e.message}", e)
            false
        }
    }

    /**
     * execute() blocks, so this relies on callers running on Dispatchers.IO. use closes the
     * response on every path, and a non-2xx code or any exception yields null.
     */
    private suspend fun fetchHtml(url: String): String? {
        return try {
            val request = Request.Builder()
                .url(url)
                .build()

            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    response.body()?.string()
                } else {
                    Log.e(TAG, "HTTP请求失败: ${response.code()}")
                    null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "下载HTML失败: ${e.message}", e)
            null
        }
    }

    private fun generateFileName(url: String): String {
        // 使用URL的MD5作为文件名
        val md5 = MessageDigest.getInstance("MD5")
        val digest = md5.digest(url.toByteArray())
        // Each digest byte becomes two lowercase hex digits (byte 0x0a gives "0a"), so the name is
        // 32 hex characters plus .html. The same URL always maps to the same file and overwrites
        // its older copy.
        val hash = digest.joinToString("") { "%02x".format(it) }
        return "$hash.html"
    }

    private fun ensureCacheDir() {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
    }

    private fun saveHtmlFile(url: String, content: String) {
        val fileName = generateFileName(url)
        val file = File(cacheDir, fileName)
        file.writeText(content)
        resourceMap[url] = file.absolutePath
        Log.d(TAG, "HTML保存到本地: ${file.absolutePath}")
    }

    // 判断HTML是否发生变化，有变化才需要重新下载
    private fun hasHtmlChanged(url: String, info: HtmlInfo): Boolean {
        // Reads the HtmlInfo map that saveHtmlInfo writes under the same preference key. A missing
        // config or URL gives a null old hash, so a first-seen URL counts as changed unless its
        // new hash is also null.
        val cache = SPUtils.getInstance().getString("key_sk_pre_load_config_b")
        val configB = GsonUtils.fromJson(cache, ConfigDataB::class.java)
        val oldHash = configB?.htmlInfo?.get(url)?.hash
        val newHash = info.hash
        return oldHash != newHash
    }

    /**
     * Lays this run's paths over the file's existing entries, with new paths winning, then drops
     * every URL absent from the loaded config. Errors are logged and swallowed, so preloading
     * still returns its own result.
     */
    private fun saveResourceMap() {
        try {
            val file = CacheFiles.getResourceMapFile(context)
            val existingMap: Map<String, String> = if (file.exists()) {
                try {
                    val type = object : TypeToken<Map<String, Any>>() {}.type
                    GsonUtils.fromJson(file.readText(), type) ?: mutableMapOf()
                } catch (e: Exception) {
                    Log.w(TAG, "读取现有资源映射失败，将创建新的映射", e)
                    mutableMapOf()
                }
            } else {
                mutableMapOf()
            }
            // 合并新的映射
            val mergedMap = existingMap.toMutableMap()
            mergedMap.putAll(resourceMap)
            val config = PreloadManager.loadConfig()
            // 删除没在新的htmlInfo里面的url
            config?.htmlInfo?.let { htmlInfo ->
                val newUrls = htmlInfo.keys
                // retainAll on the keys view removes the matching entries from mergedMap itself.
                // If no config loads, nothing is pruned.
                mergedMap.keys.retainAll(newUrls)
            }
            // 保存合并后的映射
            file.writeText(GsonUtils.toJson(mergedMap).toString())
            Log.d(TAG, "资源映射更新成功，共 ${mergedMap.size} 个资源")
        } catch (e: Exception) {
            Log.e(TAG, "更新资源映射失败", e)
        }
    }

    /**
     * Locked because parallel downloads each read, modify and write back the same preference
     * entry; without the lock one update could overwrite another.
     */
    @Synchronized
    private fun saveHtmlInfo(url: String, info: HtmlInfo) {
        val cache = SPUtils.getInstance().getString("key_sk_pre_load_config_b")
        // A missing stored config starts from an empty HashMap.
        val configB = GsonUtils.fromJson(cache, ConfigDataB::class.java) ?: ConfigDataB(HashMap())
        configB.htmlInfo?.put(url, info)
        Log.d(TAG, "reSave url = $url")
        SPUtils.getInstance().put("key_sk_pre_load_config_b", GsonUtils.toJson(configB))
    }

    /**
     * Returns true only if every URL succeeded, so an empty map returns true. The three launch
     * flags are passed unchanged to each download.
     */
    suspend fun preloadHtmlResources(
        htmlUrls: Map<String, HtmlInfo>,
        isAppLaunch: Boolean,
        isColdLaunch: Boolean,
        isPageOpen: Boolean
    ): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "开始预下载HTML资源，共${htmlUrls.size}个页面")
                // 并发处理所有URL
                val results = htmlUrls.map { (url, info) ->
                    async {
                        // Each download catches its own exceptions, so one failing URL yields
                        // false instead of cancelling the others.
                        downloadHtmlResources(url, info, isAppLaunch, isColdLaunch, isPageOpen)
                    }
                }.awaitAll()

                val allSuccess = results.all { it }
                // The map is persisted after every run, so paths saved for the URLs that
                // succeeded are kept even when others failed.
                saveResourceMap()
                if (allSuccess) {
                    Log.d(TAG, "所有HTML资源预下载完成")
                } else {
                    Log.w(TAG, "部分HTML资源下载失败")
                }
                allSuccess
            } catch (e: Exception) {
                Log.e(TAG, "预下载失败: ${e.message}", e)
                false
            }
        }
    }
}
