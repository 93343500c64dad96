package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.parser.engine.YogaEngine
import com.cytavel.magiccube.v2.PreloadCardService
import com.cytavel.magiccube.v2.ext.logE
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.v2.preload.WKRequest
import com.cytavel.magiccube.v2.preload.WKResponse

/**
 * MagicCube实例
 */
object MagicCube {
    /**
     * Reading this before doInit throws UninitializedPropertyAccessException. isEnabled checks
     * isInitialized first for that reason.
     */
    lateinit var starter: MagicStarer

    /**
     * @param key 如果meta data是通过预加载方式，则需要传入URL，
     * 如果meta data是通过调度传入的方式，则根据内部约定的命名规则传入,可以传null，表示不缓存此条数据
     * @param metaData 数据源
     */
    fun getMetaData(key: String?, metaData: Map<String, Any>?): IMetaData {
        return PreloadCardService.getMetaData(key, metaData)
    }

    /**
     *  预加载数据
     *  @param request 请求体
     *  @param timeOutMillis 超时时间
     *  @param callback 回调
     */
    fun preload(
        request: WKRequest,
        timeOutMillis: Long = 500,
        callback: (WKResponse<IMetaData>) -> Unit
    ) {
        PreloadCardService.preload(request, timeOutMillis, callback)
    }

    /**
     * 预加载数据
     * @param json 预请求的数据
     */
    @Throws(Exception::class)
    fun preloadFromJson(json: String) {
        PreloadCardService.preloadFromJson(json)
    }

    /**
     * 预加载数据
     * @param urls 接口地址列表
     *
     */
    fun preloadUrls(urls: List<String>) {
        // Only this preload entry point checks initialization. Without it, the method logs an
        // error and returns without preloading anything.
        if (StyleManager.checkBundleInit() == null) {
            "还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】".logE()
            return
        }
        PreloadCardService.preloadUrls(urls)
    }

    /**
     * 预加载样式: each style not yet kept is downloaded into the style cache, so a card showing it
     * later renders without waiting. Does nothing before StyleManager has a context.
     */
    fun preloadStyles(styleUrls: List<String>) {
        if (StyleManager.checkBundleInit() == null) return
        styleUrls.forEach {
            StyleManager.fetchStyle(it, object : StyleManager.StyleFetchListener {
                override fun onSuccess(url: String, model: StyleModel) {}
                override fun onError(url: String, error: Int) {
                    "样式预加载失败 $url $error".logE()
                }
            })
        }
    }

    /**
     * 请求数据
     *  @param request 请求体数组
     *  @param timeOutMillis 超时时间
     *  @param callback 回调
     */
    internal fun preloadRequests(
        request: List<WKRequest>,
        timeOutMillis: Long = 500,
        callback: (WKResponse<List<WKResponse<IMetaData>>>) -> Unit
    ) {
        PreloadCardService.preloadRequests(request, timeOutMillis, callback)
    }

    /**
     * 请求数据
     *  @param request 请求体数组
     *  @param callback 回调
     */
    internal fun preloadRequests(
        request: List<WKRequest>,
        callback: ((WKResponse<List<WKResponse<IMetaData>>>) -> Unit)? = null
    ) {
        PreloadCardService.preloadRequests(request, callback)
    }

    /**
     * @param key 如果meta data是通过预加载方式，则需要传入URL，
     * 如果meta data是通过调度传入的方式，则根据内部约定的命名规则传入
     * @param metaData 数据源
     */
    fun fetchMetaData(key: String?, metaData: Map<String, Any>?): IMetaData {
        return PreloadCardService.fetchMetaData(key, metaData)
    }

    /**
     * 初始化MagicCube
     * @param starter 启动器
     */
    fun doInit(starter: MagicStarer) {
        MagicCube.starter = starter
        // StyleManager.initApplicationContext and YogaEngine receive the application context, not
        // the context the starter passed in.
        val applicationContext = starter.context.applicationContext
        /**
         * 初始化StyleManager
         */
        StyleManager.initApplicationContext(applicationContext)
        MagicCubeParser.setDensity(starter.context.resources.displayMetrics.density)
        MagicCubeParser.setInverseDensity(starter.context.resources.displayMetrics.scaledDensity)
        // This scales a 750-unit design width to the real screen width. For example, 1080 px wide
        // gives 1080 / 750 = 1.44.
        MagicCubeParser.setUnitRatio(starter.context.resources.displayMetrics.widthPixels / 750f)
        StyleManager.init(starter.context)
        /**
         * 初始化EventHandler
         */
        MagicCubeParser.setJumpUrlHandler {
            // The lambda captures the starter passed to this call. globalClickHandler is nullable,
            // so a card click does nothing when it is null.
            starter.clickHandler?.onCardClick(it)
        }
        YogaEngine.init(applicationContext)
    }

    fun starterOrNull(): MagicStarer? = if (this::starter.isInitialized) starter else null

    fun isEnabled() = if (this::starter.isInitialized) {
        starter.enabled
    } else {
        // Before doInit, this falls back to the isEnabled value of a freshly created default
        // Builder.
        MagicStarer.Builder().enabled
    }
}
