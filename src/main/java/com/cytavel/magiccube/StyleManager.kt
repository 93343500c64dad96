/*
 * Turns a style URL into a StyleModel by checking, in order, the preload model cache, the style
 * cache and finally a download. In load(), the first caller for a URL starts the lookup; later
 * callers for the same URL only join pendingListeners and are notified when that lookup ends.
 * Whichever path finishes removes the URL's list under a lock and notifies every listener on it.
 * fetchStyle() is a lighter path that returns an unparsed model with no listener sharing. A
 * context must be set before styleCache is first read, because its lazy initializer dereferences
 * context.
 */
package com.cytavel.magiccube

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.cache.StyleCache
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.net.StyleDownloader
import com.cytavel.magiccube.net.StyleDownloader.DispatchCallback
import com.cytavel.magiccube.net.UrlBatchLoader
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.utils.PackageInfoUtils
import com.cytavel.magiccube.v2.PreloadFilter
import com.cytavel.publicbundle.logger.Logger2
import java.util.concurrent.ConcurrentHashMap

object StyleManager {
    var context: Context? = null

    fun initApplicationContext(context: Context) {
        this.context = context
    }

    /**
     * Loads the style cache once the context is set.
     */
    fun init(context: Context) {
        // Only fills an empty context, so one already set through initApplicationContext is kept.
        if (this.context == null) this.context = context.applicationContext
        // Reading the lazy property creates and loads the cache now instead of on the first
        // lookup.
        styleCache
    }

    /**
     * The context once MagicCube is initialized, else null.
     */
    fun checkBundleInit(): Context? = context

    private val styleModels: HashMap<String, StyleModel> by lazy {
        hashMapOf<String, StyleModel>()
    }

    private val styleCache: StyleCache? by lazy {
        // Throws if read while context is still null, which is why callers test context before
        // styleCache.
        StyleCache(context!!).apply {
            directory = null
            load()
        }
    }

    private val downloader: StyleDownloader by lazy {
        StyleDownloader()
    }

    /**
     * Map<styleUrl, 等待回调的监听器列表（按优先级排序）>
     */
    private val pendingListeners: ConcurrentHashMap<String, MutableList<LoadListener>> by lazy {
        // Values are plain lists changed in place, so every read-modify-write of this map is also
        // wrapped in synchronized(pendingListeners).
        ConcurrentHashMap()
    }

    /**
     * Download result handler for fetchStyle(): it builds a model from the downloaded text, stores
     * it and reports success; any exception is reported as code1005 instead.
     */
    class StyleFetchCallback(private val loadListener: StyleFetchListener) : DispatchCallback {
        override fun onError(url: String, error: Int) {
            loadListener.onError(url, error)
        }

        override fun onDownloaded(url: String, styleStr: String) {
            var styleModel: StyleModel? = null
            try {
                Logger2.info("DSL下载成功")
                styleModel = buildStyleModel(url, styleStr)
                // A failure while writing the cache also discards a model that built correctly.
                styleCache?.putModel(styleModel, url)
            } catch (e: Exception) {
                Logger2.error("DSL问题" + e.message)
                styleModel = null
            }

            if (styleModel != null) {
                loadListener.onSuccess(url, styleModel)
            } else {
                loadListener.onError(url, MagicCubeParser.ResultCode.code1005)
            }
        }
    }

    /**
     * 主动获取 Style
     * 1 若缓存中无该 Style，则下载并管理到缓存中
     * 2 若缓存中有该 Style，则直接回调给调用方
     */
    fun fetchStyle(url: String, loadListener: StyleFetchListener) {
        // context is tested first so that the short-circuit keeps the lazy styleCache initializer
        // from running with a null context.
        if (context == null || styleCache == null) {
            loadListener.onError(url, MagicCubeParser.ResultCode.code1005)
            return
        }
        // A cache hit returns a model holding only the raw string, marked fromCache; unlike
        // load(), this path never parses a layout.
        val style = styleCache!!.findStyle(url)
        if (style != null) {
            Logger2.info("DSL命中缓存")
            loadListener.onSuccess(url, buildStyleModel(url, style).apply {
                fromCache = true
            })
        } else {
            Logger2.info("DSL开始下载")
            downloader.fetch(url, StyleFetchCallback(loadListener))
        }
    }

    interface StyleFetchListener {
        fun onSuccess(url: String, model: StyleModel)
        fun onError(url: String, error: Int)
    }

    fun buildStyleModel(url: String, style: String): StyleModel {
        val result1 = StyleModel()
        result1.styleString = style
        //填充一些信息，内部使用
        try {
            val parse = Uri.parse(url)
            val path = parse.path
            val split1 = path?.split(".")
            // A null path makes split1!! throw; the empty catch swallows it, so styleId and
            // versionLimit stay unset.
            result1.styleId = split1!![0]
            result1.versionLimit = parse.getQueryParameter("supportVersion")
        } catch (e: Exception) {

        }
        return result1
    }

    interface LoadListener {
        fun getRequest(): LoadRequest
        fun onSuccess(url: String, result: StyleModel)
        fun onError(url: String, code: Int, msg: String?)
    }

    fun downloadStyles(urls: Array<String>, listener: UrlBatchLoader.LoadListener): UrlBatchLoader {
        // Uses the same downloader as the single-URL paths; the loader is returned so the caller
        // can keep hold of the batch.
        val pending = UrlBatchLoader(urls, downloader)
        pending.load(listener)
        return pending
    }

    fun cacheStyle(url: String, style: StyleModel) {
        styleCache?.putStyle(url, style.styleString)
    }

    @Deprecated("目前已经不支持注册进入缓存")
    fun registerStyle(styleId: String?, styleJson: String?, time: String?, versionLimit: String?) {
        // Fills only the in-memory styleModels map, which getLayoutModel and getStyleString read;
        // styleCache is never touched here.
        val styleJsonObject = JSONObject.parseObject(styleJson)
        val layoutViewModel = MagicCubeParser.parseLayout(styleJsonObject)
        MagicCubeParser.setCurrentPageId("")
        if (layoutViewModel != null) {
            val styleModel = StyleModel()
            styleModel.createDate = time
            styleModel.versionLimit = versionLimit
            styleModel.styleId = styleId
            styleModel.layoutModel = layoutViewModel
            styleModel.styleString = styleJson
            // A null styleId throws here, but only after a layout has parsed successfully.
            styleModels[styleId!!] = styleModel
        }

    }

    fun getStyleByUrl(url: String): String? {
        // Two-step lookup: URL to style id, then id to content. An unknown URL yields null.
        val styleId = styleCache?.findStyleId(url)
            ?: return null
        return styleCache?.readStyle(styleId)
    }

    fun clearCache() {
        styleCache?.clear()
    }

    fun cancelDownload(url: String) {
        downloader.cancel(url)
    }

    @Deprecated("缓存内部已经为空，无法获取样式")
    fun getLayoutModel(styleId: String): LayoutViewModel? {
        return styleModels[styleId]?.layoutModel
    }

    fun getStyleString(styleId: String): String? {
        return styleModels[styleId]?.styleString
    }

    fun getCachedStyle(styleUrl: String): String? {
        return styleCache?.findStyle(styleUrl)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun isVersionSupported(versionLow: String?): Boolean {

        var isSupported = true
        if (context == null || versionLow == null) {
            return false
        }

        val currentVersion: List<String> = PackageInfoUtils.getVersionName(context!!).split(".")
        val versionParams = versionLow.split(".")
        /*如果当前版本不低于限制生效的版本，则生效支持*/
        var currentPro = 0
        for (currentIndex in currentVersion) {
            if (versionParams.size > currentPro) {
                val currentIndexI = currentIndex.toInt()
                val currentProI = versionParams[currentPro].toInt()
                if (currentIndexI > currentProI) {
                    isSupported = true
                    break
                } else if (currentIndexI < currentProI) {
                    isSupported = false
                    break
                }
            } else {
                isSupported = true
                break
            }
            currentPro += 1
        }
        // All current segments matched, so any leftover nonzero limit segment means the app is
        // older: "3.2" vs "3.2.0" stays true, but "3.2" vs "3.2.1" becomes false.
        if (currentPro == currentVersion.size && versionParams.drop(currentPro).any { it.toInt() > 0 }) {
            isSupported = false
        }

        return isSupported
    }

    /**
     * Download result handler for load(). Both failure paths empty pendingListeners for the URL,
     * and success hands off to parseAndComplete.
     */
    private class CacheDownloadCallback(
        private val cache: StyleCache,
        private val loadListener: LoadListener
    ) : DispatchCallback {

        override fun onError(url: String, i: Int) {
            val listeners: MutableList<LoadListener>?
            synchronized(pendingListeners) {
                listeners = pendingListeners.remove(url)
            }
            listeners?.forEach {
                it.onError(url, i, "下载失败")
            }
        }

        override fun onDownloaded(url: String, styleStr: String) {
            var styleModel: StyleModel? = null
            var error: Throwable? = null
            try {
                styleModel = buildStyleModel(url, styleStr)
                cache.putModel(styleModel, url)
                // styleUrl and fromCache are set after putModel, so the cache receives the model
                // without them.
                styleModel.styleUrl = url
                styleModel.fromCache = false
            } catch (e: Throwable) {
                e.printStackTrace()
                styleModel = null
                error = e
            }
            // A model that builds but is not isValid fails with code1005, just like an exception
            // does.
            if (styleModel != null && styleModel.isValid) {
                // The reporter and request come only from the listener that started the download;
                // listeners that joined later are reached through the list that parseAndComplete
                // removes.
                val requestUrl = loadListener.getRequest()
                val reporter = requestUrl.reporter
                reporter?.endNetAndLoad()
                parseAndComplete(requestUrl, styleModel)
            } else {
                val viewCode: Int = MagicCubeParser.ResultCode.code1005
                val msg = error?.message ?: "StyleModel 无效"
                val listeners: MutableList<LoadListener>?
                synchronized(pendingListeners) {
                    listeners = pendingListeners.remove(url)
                }
                listeners?.forEach {
                    it.onError(url, viewCode, msg)
                }
            }
        }
    }

    /**
     * 解析 ViewModel，并通知等待该 url 的全部监听器
     */
    private fun parseAndComplete(request: LoadRequest, styleModel: StyleModel) {
        // Parses the layout, then removes the URL's listener list and notifies each listener:
        // onSuccess on a parse, or code1007 with the exception message or a default message.
        request.reporter?.startParseVm()
        var viewModel: LayoutViewModel? = null
        var msg: String? = null
        try {
            viewModel = styleModel.parseViewModel()
        } catch (e: Throwable) {
            msg = e.message
            e.printStackTrace()
        }
        if (viewModel != null) {
            request.reporter?.endParseVm()
            styleModel.setLayoutModel(viewModel)
            // The URL's model is cached before its listeners are removed, so a later load() of
            // that URL returns it at the preload check.
            PreloadFilter.cacheModel(request.url, styleModel)

            val llisteners: MutableList<LoadListener>?
            synchronized(pendingListeners) {
                llisteners = pendingListeners.remove(request.url)
            }
            llisteners?.forEach {
                it.onSuccess(request.url, styleModel)
            }
        } else {
            val code = MagicCubeParser.ResultCode.code1007
            val errorMsg = msg ?: "ViewModel 解析失败"
            request.reporter?.reportParseVmError(code, errorMsg)

            val listeners: MutableList<LoadListener>?
            synchronized(pendingListeners) {
                listeners = pendingListeners.remove(request.url)
            }
            listeners?.forEach {
                it.onError(request.url, code, errorMsg)
            }
        }
    }

    private fun compareByPriority(first: LoadListener, second: LoadListener): Int {
        // Sorting is ascending, so a listener with priority 2 comes before one with 5 (2 - 5 =
        // -3). toInt truncates differences outside Int range, which can flip their sign.
        return (first.getRequest().priority - second.getRequest().priority).toInt()
    }

    fun load(loadListener: LoadListener) {
        // Every listener ends with exactly one onSuccess or onError, which comes either from this
        // call or from the call that owns the lookup for its URL.
        val url = loadListener.getRequest().url
        val cache = styleCache
        if (context == null || cache == null) {
            loadListener.onError(
                url,
                MagicCubeParser.ResultCode.code1005,
                "context == null or styleCache == null"
            )
            return
        }

        synchronized(pendingListeners) {
            // The list is added to the map only when no entry exists, so this check tells a
            // joining caller from the owner.
            val listeners: MutableList<LoadListener> = pendingListeners[url] ?: ArrayList()
            listeners.add(loadListener)
            if (pendingListeners[url] != null) {
                // A joining caller just re-sorts the shared list and returns; the owner's lookup
                // will notify it.
                listeners.sortWith { first, second -> compareByPriority(first, second) }
                return
            } else {
                pendingListeners[url] = listeners
            }
        }

        // 先查是否在预加载缓存里
        val cachedModel: StyleModel? = PreloadFilter.getModel(url)
        val cachedLayout = cachedModel?.layoutModel
        // A preloaded model counts only if its view model is valid and its layout is present;
        // otherwise the lookup falls through to the style cache.
        if (cachedModel != null && cachedModel.isValidViewModel && cachedLayout != null) {
            cachedModel.fromCache = true
            // Only the owning listener's reporter is told the load ended; joined listeners are
            // notified but not reported.
            loadListener.getRequest().reporter?.endLoad()
            val listeners: MutableList<LoadListener>?
            synchronized(pendingListeners) {
                listeners = pendingListeners.remove(url)
            }
            listeners?.forEach {
                it.onSuccess(url, cachedModel)
            }
            return
        }
        val styleString = cache.findStyle(url)
        // A blank cached string is treated as a miss and downloaded again.
        if (styleString.isNullOrBlank()) {
            downloader.download(url, CacheDownloadCallback(cache, loadListener))
        } else {
            //填充一些信息，内部使用
            val styleModel = buildStyleModel(url, styleString)
            styleModel.fromCache = true
            styleModel.styleUrl = url
            loadListener.getRequest().reporter?.endLoad()
            // A cache hit is parsed synchronously on the calling thread before any listener is
            // notified.
            parseAndComplete(loadListener.getRequest(), styleModel)
        }

    }

    fun saveToCache(style: StyleModel, url: String) {
        styleCache?.putModel(style, url)
    }

    fun removeFromCache(url: String?) {
        // Null or blank URLs are ignored, so the cache is never asked to remove them.
        if (url == null || url.isBlank()) {
            return
        }
        styleCache?.removeStyle(url)
    }

}
