/*
 * Preloads styles together with their JS engines and keeps the results in an in-memory cache keyed
 * by request key or by a key built from a URL and its params. preload serves a valid cached entry
 * at once; otherwise it runs the script through JsEngineRunner with the request params and reports
 * success or failure through its callback. preloadBatch runs preload for every request and
 * collects the responses by index, and preloadAll also stores each successful result. An optional
 * timeout is a message posted to the main looper and cancelled through a UUID token; a result that
 * arrives after the timeout has fired is dropped. Separately, addUrls fills a queue that a single
 * coroutine loop drains, guarded by an atomic flag.
 */
package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray

import com.cytavel.magiccube.LoadRequest
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.utils.ScriptFileNames
import com.cytavel.magiccube.v2.log.MagicLog
import com.cytavel.magiccube.v2.preload.CacheResult
import com.cytavel.magiccube.v2.preload.PreloadRequest
import com.cytavel.magiccube.v2.preload.PreloadResponse
import com.cytavel.magiccube.v2.preload.PreloadResult
import com.cytavel.magiccube.v2.preload.StyleCache2
import com.cytavel.magiccube.v2.configs.ConfigManager2
import com.cytavel.magiccube.v2.data.DataContext
import com.cytavel.magiccube.v2.js.JSEngineInitializer

import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 资源预加载器
 */
object ResourcePreloader {

    /**
     * Timeout messages are posted to the main looper, so timeout callbacks run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 延迟任务
     */
    private fun postDelayed(delay: Long, runnable: Runnable): String {
        // The token is returned to the caller, but only its hashCode goes into the message's what
        // field; removeScheduled recomputes that same hash to find the message.
        val token = UUID.randomUUID().toString()
        val message = Message.obtain(mainHandler, runnable)
        val tokenHashCode = token.hashCode()
        message.what = tokenHashCode
        mainHandler.sendMessageDelayed(message, delay)
        return token
    }

    /**
     * 清除定时任务
     */
    private fun removeScheduled(token: String) {
        // Removes every pending message on this handler whose what equals the hash, so calling it
        // after the timeout has already run does nothing.
        mainHandler.removeMessages(token.hashCode())
    }

    /**
     * 缓存
     */
    private val cache = StyleCache2()

    /**
     * Null or blank keys never reach the cache and are reported as a miss.
     */
    private fun getCached(key: String?): CacheResult? {
        if (key.isNullOrBlank()) return null
        return cache.get(key)
    }

    /**
     * Returns null whenever url is blank or params is null or empty, because no key can be built
     * from them.
     */
    fun getCachedWithParams(url: String?, params: Map<String, Any>?): CacheResult? {
        val cacheKey = encodeWithParams(url, params)
        if (cacheKey.isNullOrBlank())
            return null
        return cache.get(cacheKey)
    }

    /**
     * Builds the key the same way as getCachedWithParams but reads through cache.fetch instead of
     * cache.get.
     */
    fun getCachedOrNull(url: String?, params: Map<String, Any>?): CacheResult? {
        val cacheKey = encodeWithParams(url, params)
        if (cacheKey.isNullOrBlank())
            return null
        return cache.fetch(cacheKey)
    }

    /**
     * Does nothing for a null payload or for a payload whose key is null or blank; otherwise it
     * passes the key to cache.fetch and discards what comes back.
     */
    fun removeFromCache(payload: CacheResult?) {
        val key = payload?.key
        if (payload == null || key.isNullOrBlank())
            return
        cache.fetch(key)
    }

    /**
     * Parses the style string into a layout model and registers it with StyleManager under the URL
     * derived from the string, or under an empty name when none can be derived; parse errors
     * propagate to the caller.
     */
    @Throws(Exception::class)
    fun cacheStyle(styleString: String) {
        val fileName = ScriptFileNames.styleUrlOf(styleString) ?: ""
        val model = StyleModel()
        model.styleString = styleString
        model.styleUrl = fileName
        model.layoutModel = model.parseViewModel()
        StyleManager.instance.cacheStyle(fileName, model)
    }

    /**
     * The key is built from params.toString(), so it follows the map's iteration order: {a=1, b=2}
     * and {b=2, a=1} give different strings. Any error while building the key is printed and
     * becomes null, which callers treat as a miss.
     */
    private fun encodeWithParams(url: String?, params: Map<String, Any>?): String? {
        if (url.isNullOrBlank() || params.isNullOrEmpty()) return null
        return try {
            val dataSplit = params.toString()
            ScriptFileNames.cacheKeyOf(dataSplit, url)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Stores only a non-null result that reports isValid, under a non-blank key; anything else is
     * skipped without notice.
     */
    private fun storeIfValid(key: String?, result: CacheResult?) {
        if (key.isNullOrBlank()) return

        if (result != null && result.isValid) {
            cache.put(key, result)
        }
    }

    /**
     * 批量预加载
     */
    private val pendingUrls = LinkedList<String>()
    /**
     * True while a drain loop is active; the compareAndSet in addUrls starts a loop only on a
     * false-to-true change.
     */
    private val running = AtomicBoolean(false)

    /**
     * Empty lists are ignored. URLs are appended under the queue lock before the flag is checked,
     * so a loop that is already running picks them up.
     */
    fun addUrls(urls: List<String>) {
        if (urls.isEmpty()) return
        synchronized(pendingUrls) {
            pendingUrls.addAll(urls)
        }
        if (running.compareAndSet(false, true)) {
            startPreloadLoop()
        }
    }

    private fun startPreloadLoop() {
        GlobalScope.launch(Dispatchers.h()) {
            // The loop ends when the queue is empty or when running is cleared.
            while (pendingUrls.isNotEmpty() && running.get()) {
                val url = synchronized(pendingUrls) {
                    pendingUrls.removeFirst()
                }

                // Filtered URLs are removed from the queue without being loaded.
                if (PreloadFilter.isFiltered(url)) {
                    continue
                }

                val loadRequest = LoadRequest(url)

                // Each URL goes to StyleManager.load. Errors are only logged and success needs no
                // action here, so nothing from the load is kept by this loop.
                StyleManager.instance.load(object : StyleManager.LoadListener {
                    override val request: LoadRequest
                        get() = loadRequest

                    override fun onError(url: String, errorCode: Int, message: String) {
                        MagicLog.logError("$url 缓存失败! errorCode: $errorCode $message")
                    }

                    override fun onSuccess(url: String, styleModel: StyleModel) {
                    }
                })
            }
            // Clears the flag before the recheck below, so that either this loop or a later
            // addUrls can start a new loop.
            running.compareAndSet(true, false)
            // URLs enqueued while the loop was finishing start a new loop here.
            if (synchronized(pendingUrls) { pendingUrls.isNotEmpty() } && running.compareAndSet(false, true)) {
                startPreloadLoop()
            }
        }
    }

    /**
     * 预加载
     */
    fun preload(
        request: PreloadRequest,
        timeout: Long,
        callback: (PreloadResponse<CacheResult>) -> Unit
    ) {
        // Set by the timeout runnable. Every completion path below checks it first, so a result
        // that arrives after the timeout is dropped.
        var timeoutOut = false
        // A timeout of zero or less schedules nothing and leaves token null, so the request waits
        // with no time limit.
        val token = if (timeout > 0) postDelayed(timeout) {
            timeoutOut = true
            val response = PreloadResponse<CacheResult>()
            response.resultCode = MagicCubeParser.ResultCode.unknown
            response.message = "任务超时"
            response.request = request
            response.result = null
            MagicLog.logError(response.describe())
            callback(response)
        } else null
        MagicLog.logInfo("开始预加载: ${request.url}")
        // A cache hit needs a non-blank request.key and an entry that reports isValid; a hit skips
        // the engine run entirely.
        val matchedResult = getCached(request.key)
        if (matchedResult != null && matchedResult.isValid) {
            if (timeoutOut) return
            if (!token.isNullOrBlank()) removeScheduled(token)
            MagicLog.logInfo("预加载读缓存成功: ${matchedResult.description}")
            val response = PreloadResponse<CacheResult>()
            response.resultCode = MagicCubeParser.ResultCode.success
            response.request = request
            response.result = matchedResult
            callback(response)
            return
        }

        // Falls back to the configured context. An exception while reading it is printed and
        // treated like a missing context, which ends the request with an unknown result code.
        var context = try {
            request.context ?: ConfigManager2.config.context
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        } ?: run {
            if (timeoutOut) return
            if (!token.isNullOrBlank()) removeScheduled(token)
            val response = PreloadResponse<CacheResult>()
            response.resultCode = MagicCubeParser.ResultCode.unknown
            response.request = request
            response.message = "预加载失败，context 为空"
            response.result = null
            MagicLog.logError(response.describe())
            callback(response)
            return
        }

        val runner = JsEngineRunner(null)
        val factory = JSEngineInitializer(context)

        // Wraps request.params so that the script can read them during the run.
        val testDataContext = DataContext(request.params)
        factory.withData(testDataContext)

        runner.run(request.url, null, factory, { styleModel, jsEngine, data ->
            if (timeoutOut) return@run
            if (!token.isNullOrBlank()) removeScheduled(token)
            val result = PreloadResult(request)
            result.resultCode = MagicCubeParser.ResultCode.success
            result.message = ""
            result.style = styleModel
            result.jsEngine = jsEngine
            MagicLog.logInfo("预加载成功: ${styleModel.styleUrl}")
            // Returned data replaces result.params entirely; a null or empty map leaves the params
            // that PreloadResult set up.
            if (!data.isNullOrEmpty()) {
                result.params.clear()
                result.params.putAll(data)
            }
            // Stores under request.key only when shouldCache is set, and still subject to
            // storeIfValid's checks.
            if (request.shouldCache)
                storeIfValid(request.key, result)

            val response = PreloadResponse<CacheResult>()
            response.resultCode = MagicCubeParser.ResultCode.success
            response.request = request
            response.result = result
            callback(response)
        }, { url, code, describe ->
            if (timeoutOut) return@run
            if (!token.isNullOrBlank()) removeScheduled(token)
            val response = PreloadResponse<CacheResult>()
            response.resultCode = code
            response.request = request
            // The error code is passed through unchanged; a null description gets a fixed fallback
            // message.
            response.message = describe ?: "预加载出现，未知错误"
            response.result = null
            MagicLog.logError("预加载失败[${response.describe()}] $url ")
            callback(response)
        })


    }

    /**
     * Each request is preloaded with no timeout of its own, so only the batch timer below limits
     * the whole batch.
     */
    fun preloadBatch(
        requests: List<PreloadRequest>,
        timeout: Long,
        callback: (PreloadResponse<List<PreloadResponse<CacheResult>>>) -> Unit
    ) {
        // An empty request list ends at once with code1001 and an empty result list.
        if (requests.isEmpty()) {
            val response = PreloadResponse<List<PreloadResponse<CacheResult>>>()
            response.result = arrayListOf()
            response.resultCode = MagicCubeParser.ResultCode.code1001
            response.message = "批量预加载 meta data 失败，requests 为空"
            MagicLog.logError(response.describe())
            callback(response)
            return
        }

        // Keyed by request index, and SparseArray orders its values by key, so valueAt yields
        // responses in request order whatever order they finished in.
        val responses = SparseArray<PreloadResponse<CacheResult>>(requests.size) // 状态集合
        var timeoutOut = false
        // On batch timeout the callback gets only the responses collected so far, with an unknown
        // code; responses that arrive later are ignored through timeoutOut.
        val token = if (timeout > 0) postDelayed(timeout) {
            timeoutOut = true
            val temp = ArrayList<PreloadResponse<CacheResult>>(responses.size())
            for (i in 0 until responses.size()) {
                temp.add(responses.valueAt(i))
            }
            val response = PreloadResponse<List<PreloadResponse<CacheResult>>>()
            response.resultCode = MagicCubeParser.ResultCode.unknown
            response.message = "批量预加载任务超时"
            response.result = temp
            MagicLog.logError(response.describe())
            callback(response)
        } else null

        // Holds milliseconds, used only for the elapsed time in the completion log.
        val nanoTime = System.currentTimeMillis()

        for ((index, request) in requests.withIndex()) {
            preload(request, 0) { response ->
                if (timeoutOut) return@preload
                // Completion is reached when every index has a response. With 3 requests,
                // callbacks for indices 2 and 0 bring the size to 2 and nothing happens yet; index
                // 1's callback brings it to 3, and the list comes out as responses 0, 1, 2.
                responses.put(index, response)

                // 当所有请求都完成后
                if (responses.size() == requests.size) {
                    // 关闭计时器
                    if (!token.isNullOrBlank()) removeScheduled(token)
                    MagicLog.logInfo("批量预加载完成! ${System.currentTimeMillis() - nanoTime}")
                    val temp = ArrayList<PreloadResponse<CacheResult>>(responses.size())
                    for (i in 0 until responses.size()) {
                        temp.add(responses.valueAt(i))
                    }
                    val result = PreloadResponse<List<PreloadResponse<CacheResult>>>()
                    result.result = temp
                    result.resultCode = MagicCubeParser.ResultCode.success
                    callback(result)
                }
            }
        }
    }

    /**
     * Passes -1 so that no timer is set. On completion it stores every successful result under its
     * request key, even when shouldCache is false, and only then calls the optional callback.
     */
    fun preloadAll(
        requests: List<PreloadRequest>,
        callback: ((PreloadResponse<List<PreloadResponse<CacheResult>>>) -> Unit)? = null
    ) {
        preloadBatch(requests, -1L) {
            it.result?.forEach { response ->
                val result = response.result
                val request = response.request
                val key = request?.key
                // Failed responses are not stored, but they still reach the callback in the batch
                // list.
                if (response.isSuccess) {
                    storeIfValid(key, result)
                }
            }
            callback?.invoke(it)
        }
    }

}
