/*
 * Turns a list of ad sources into one marketing banner, loads its header image and slot images or
 * animations off the main thread, and reports either a promotional result or a fallback to the
 * caller and the attached view. initData builds a HBMarketingAdSourcesBean and calls
 * downloadResource, which tags each changed bean with a new id from curId and starts
 * awaitForResponse on an IO coroutine. The render methods then pass results back through
 * invokeResourceDownload on the main thread. That step drops any result whose id no longer equals
 * curId, so only the newest request reaches the UI. Listener events go out only when the current
 * event bean differs from the last one sent.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingEventBean
import com.cytavel.ads.dataservice.model.HBMarketingImageBean
import com.cytavel.ads.ext.loge
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageRequest
import com.cytavel.magiccube.utils.LottieHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class HBMarketingAdManager(val context: Context?) {

    companion object {
        /**
         * Fallback top colour used by groupEventBean when no colour is configured.
         */
        const val COLOR_TOP_DEFAULT = "#008BFF"
        /**
         * 数据不合法异常码
         */
        const val ERROR_CODE_DATA: Int = 1
        /**
         * 资源下载失败异常码
         */
        const val ERROR_CODE_RES_DOWNLOAD: Int = 2
    }

    private var hbMarketingAdView: HBMarketingAdView? = null
    private var onMarketingListener: MarketingCallBack? = null
    /**
     * Written by initData on the calling thread and read by the IO coroutine in awaitForResponse,
     * hence volatile.
     */
    @Volatile
    private var curMarketingSourcesBean: HBMarketingAdSourcesBean? = null
    /**
     * Holds the bean that was last sent for download. downloadResource compares new data against
     * it to skip unchanged input.
     */
    private var lastMarketingSourcesBean: HBMarketingAdSourcesBean? = null
    /**
     * Event describing the current state. sendMarketingListener sends it only when it differs from
     * lastEventBean, using `!=`, so the bean's equals decides what counts as a change.
     */
    private var curEventBean: HBMarketingEventBean? = null
    private var lastEventBean: HBMarketingEventBean? = null

    private val coroutine: CoroutineScopeHolder by lazy {
        CoroutineScopeHolder()
    }

    /**
     * 记录当前的会话id
     */
    private var curId = 0

    /**
     * 营销相关事件和监听回调
     */
    interface MarketingCallBack {
        fun onMarketing(bean: HBMarketingEventBean?)
        fun revert(bean: HBMarketingEventBean?, headImage: Drawable?, topColor: String?)
    }

    /**
     * 设置营销事件和监听
     */
    private fun sendMarketingListener(isMarketing: Boolean, emptyView: Drawable?, backColor: String?) {
        // Suppresses repeated callbacks: a second revert with an equal event bean does nothing
        // until something changes the current bean.
        if (curEventBean != lastEventBean) {
            if (isMarketing) {
                onMarketingListener?.onMarketing(curEventBean)
            } else {
                onMarketingListener?.revert(curEventBean, emptyView, backColor)
            }
            lastEventBean = curEventBean
        }
    }

    /**
     * 通知组件样式发生变化
     */
    private fun notifyMarketingViewStyle() {
        sendMarketingListener(true, null, null)
    }

    /**
     * 设置事件
     */
    private fun setEventBean(isMarketing: Boolean, topColor: String?, viewHeight: Int) {
        // Only stores the event; callers must follow with sendMarketingListener for the listener
        // to hear about it.
        curEventBean = groupEventBean(isMarketing, topColor, viewHeight)
    }

    /**
     * 将自定义需要的数据封装整合保存到manager本地对象里
     */
    fun initData(
        hbAdsSourceBeans: List<HBAdSourcesBean>?,
        multiMiddleAdId: String,
        multiLeftAdId: String,
        multiRightAdId: String,
        singleAdId: String,
        needHeadImage: Boolean,
        listener: MarketingCallBack?,
        block: ((dr: Drawable?, isSuccess: Boolean, data: HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        // Returns null for an empty list or when parsing throws; downloadResource then takes the
        // immediate-fallback path.
        curMarketingSourcesBean = spliceSourcesData(
            hbAdsSourceBeans,
            multiMiddleAdId,
            multiLeftAdId,
            multiRightAdId,
            singleAdId,
            needHeadImage
        )
        downloadResource(listener, block)
    }

    /**
     * 下载资源
     */
    private fun downloadResource(
        onMarketingListener: MarketingCallBack?,
        adapter: ((dr: Drawable?, isSuccess: Boolean, data: HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        // Every call first resets the event to non-promotional, so a later revert or refresh
        // produces a fresh event to compare.
        loge("downloadResource--------", "mantianxing")
        this.onMarketingListener = onMarketingListener
        setEventBean(false, null, 0)
        //如果当前缓存数据为空，直接填充界面
        if (curMarketingSourcesBean == null) {
            // Incrementing curId here makes any in-flight download from an earlier call fail the
            // id check in invokeResourceDownload and be discarded.
            lastMarketingSourcesBean = null
            curId++
            revertAndInvoke(null, null, false, adapter, null)
            buryExceptionEvent(ERROR_CODE_DATA, "data is null", null)
            return
        }

        // Unchanged data starts no new download and does not call the adapter again.
        if (curMarketingSourcesBean?.isChanged(lastMarketingSourcesBean) == true) {
            loge("isChanged--------", "mantianxing")
            lastMarketingSourcesBean = curMarketingSourcesBean
            // Example: two initData calls with new data give ids 1 and 2. When download 1
            // finishes, curId is already 2, so its result is dropped.
            val marketingId = ++curId
            lastMarketingSourcesBean?.marketingId = marketingId
            //非运营数据可以下载后再填充到界面
            coroutine.launch(Dispatchers.IO) {
                awaitForResponse(marketingId, adapter)
            }
        } else {
            // Keeps the earlier bean object, with its marketingId and any resources already placed
            // into its segments.
            curMarketingSourcesBean = lastMarketingSourcesBean
        }
    }

    private suspend fun awaitForResponse(
        marketingId: Int,
        adapter: ((dr: Drawable?, isSuccess: Boolean, data: HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        loge("awaitForResponse", "mantianxing")
        try {
            var data = curMarketingSourcesBean
            // A different id means a newer request replaced the shared bean, so this run stops
            // without touching the UI. A null bean passes on to the fallback branch.
            if (data != null && data.marketingId != marketingId) {
                return
            }
            when {
                data == null -> {
                    revertWhenException(Exception("数据为空"), marketingId, adapter, null)
                }
                data.isValidation() -> {
                    //先判断营销相关是否合法
                    if (data.multiType) {
                        rendMultiTemplate(data, adapter)
                    } else {
                        renderSingleTemplate(data, adapter)
                    }
                }
                // Multi-layer data that fails validation but also carries a single-slot bean is
                // downgraded in place and checked again as a single template.
                data.multiType && data.singleImageBean != null -> {
                    reduceLevelTemplate(data)
                    if (data.isValidation()) {
                        renderSingleTemplate(data, adapter)
                    } else {
                        revertWhenException(Exception("数据验证不通过"), marketingId, adapter, data)
                    }
                }
                else -> {
                    revertWhenException(Exception("数据验证不通过"), marketingId, adapter, data)
                }
            }
        } catch (e: Exception) {
            // Exceptions from loading, including a Lottie load error resumed as an exception, end
            // here and produce a non-promotional result with a data error report.
            revertWhenException(e, marketingId, adapter, null)
        }
    }

    /**
     * Loads the header and the three slot resources one after another. All three slots must
     * succeed for a promotional result.
     */
    private suspend fun rendMultiTemplate(
        data: HBMarketingAdSourcesBean,
        adapter: ((dr: Drawable?, isSuccess: Boolean, data: HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        //下载背景图元数据
        val headImgRes: Any? = loadLottieData(false, data.headImage)
        val multiLeftImageBean = data.multiLeftImageBean
        //下载左侧图资源
        val leftSr: Any? =
            loadLottieData(multiLeftImageBean?.lottieType == true, multiLeftImageBean?.path)
        val middleImageBean = data.multiMainImageBean
        //下载中间图资源
        val middleSr: Any? =
            loadLottieData(middleImageBean?.lottieType == true, middleImageBean?.path)
        val rightImageBean = data.multiRightImageBean
        //下载右侧图资源
        val rightSr: Any? = loadLottieData(rightImageBean?.lottieType == true, rightImageBean?.path)
        // A required header that failed to load takes priority over slot failures.
        // headImageDownloadError may still recover through the single-slot template.
        if (data.needHeadImage && headImgRes == null) {
            //背景图下载失败
            headImageDownloadError(
                data,
                middleImageBean?.adm?.impid,
                data.headImage,
                adapter
            )
        } else if (leftSr != null && middleSr != null && rightSr != null) {
            //全部资源请求成功
            changePathUrl(multiLeftImageBean?.adm, leftSr)
            changePathUrl(middleImageBean?.adm, middleSr)
            changePathUrl(rightImageBean?.adm, rightSr)
            // The header may be null here when needHeadImage is false; the safe cast then passes
            // null while still reporting success.
            invokeResourceDownload((headImgRes as? Drawable), data.topColor, true, data.marketingId, adapter, data)
        } else {
            //资源下载异常
            val target = when {
                leftSr == null -> multiLeftImageBean
                middleSr == null -> middleImageBean
                else -> rightImageBean
            }
            headImageDownloadError(
                data,
                target?.adm?.impid,
                target?.path,
                adapter,
                (headImgRes as? Drawable),
                data.topColor
            )
        }
    }

    private suspend fun renderSingleTemplate(
        data: HBMarketingAdSourcesBean,
        adapter: ((dr: Drawable?, isSuccess: Boolean, data: HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        val singleLevelImageBean = data.singleImageBean
        //下载背景图和active资源
        val headImgRes: Any? = loadLottieData(false, data.headImage)
        val sourcesRes: Any? =
            loadLottieData(singleLevelImageBean?.lottieType == true, singleLevelImageBean?.path)
        when {
            // A required header that fails falls back with neither drawable nor colour, unlike the
            // slot-failure branch below, which keeps both.
            data.needHeadImage && headImgRes == null -> {
                //背景图下载失败并且走默认逻辑
                invokeResourceDownload(null, null, false, data.marketingId, adapter, data)
                buryExceptionEvent(
                    ERROR_CODE_RES_DOWNLOAD, "头图下载失败: " + data.headImage,
                    singleLevelImageBean?.adm?.impid
                )
            }
            sourcesRes != null -> {
                //全部资源请求成功
                changePathUrl(data.singleImageBean?.adm, sourcesRes)
                invokeResourceDownload((headImgRes as? Drawable), data.topColor, true, data.marketingId, adapter, data)
            }
            else -> {
                invokeResourceDownload((headImgRes as? Drawable), data.topColor, false, data.marketingId, adapter, data)
                //资源下载异常
                //上报异常事件
                buryExceptionEvent(
                    ERROR_CODE_RES_DOWNLOAD, "资源下载失败: " + (singleLevelImageBean?.path ?: ""),
                    singleLevelImageBean?.adm?.impid
                )
            }
        }
    }

    private suspend fun headImageDownloadError(
        data: HBMarketingAdSourcesBean,
        impId: String?,
        imageRes: String?,
        adapter: ((dr: Drawable?, isSuccess: Boolean, data: HBMarketingAdSourcesBean?) -> Unit)? = null,
        headImage: Drawable? = null,
        topColor: String? = null
    ) {
        // Downgrades the same shared bean and re-runs the whole check with the same id. Because
        // multiType is now false, the retry takes the single-template path.
        if (data.singleImageBean != null) {
            //多层模板转单层模板
            reduceLevelTemplate(data)
            awaitForResponse(data.marketingId, adapter)
        } else {
            invokeResourceDownload(headImage, topColor, false, data.marketingId, adapter, data)
            //资源下载异常
            //上报异常事件
            buryExceptionEvent(ERROR_CODE_RES_DOWNLOAD, "资源下载失败: ${imageRes ?: ""}", impId)
        }
    }

    /**
     * 异常情况上报
     */
    private fun buryExceptionEvent(code: Int, desc: String?, moduleId: String?) {
        val map = hashMapOf<String, String>()
        map["desc"] = desc ?: ""
        map["code"] = code.toString()
        // Module id always carries the "adMaster_" prefix, even when no impid is known. Nothing is
        // sent when no reporter is configured.
        map["module_id"] = "adMaster_${moduleId?:""}"
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelExposeEvent("app_home_new", "market_sale_abnormal", map)
    }

    /**
     * 异常情况处理
     */
    private suspend fun revertWhenException(
        e: Exception,
        marketingId: Int,
        adapter: ((dr: Drawable?, isSuccess: Boolean, data: HBMarketingAdSourcesBean?) -> Unit)?,
        data: HBMarketingAdSourcesBean?
    ) {
        // The UI fallback goes first; the report is sent even when the id check drops the UI
        // update.
        invokeResourceDownload(null, null, false, marketingId, adapter, data)
        assembleExceptionEvent(e, data)
    }

    /**
     * 组装异常事件并上报
     */
    private fun assembleExceptionEvent(e: Exception, data: HBMarketingAdSourcesBean?) {
        // Uses the callback form of isValidation to say whether the header or a slot image is
        // unconfigured. The elvis branch runs when data is null or that call returns null.
        data?.isValidation { isBack, res ->
            buryExceptionEvent(
                ERROR_CODE_DATA, e.message + if (isBack) "，背景图未配置" else "，资源位图片未配置",
                res
            )
        } ?: buryExceptionEvent(ERROR_CODE_DATA, e.message, null)
    }

    /**
     * 双层模板转换成单层模版
     */
    private fun reduceLevelTemplate(data: HBMarketingAdSourcesBean?) {
        loge("reduceLevelTemplate", "mantianxing")
        // Changes the bean in place, so later validation and rendering treat it as single-layer;
        // the header and colour now come from the single-slot bean.
        data?.apply {
            //降级为单层模板
            headImage = singleImageBean?.headImage
            topColor = singleImageBean?.topColor
            multiType = false
        }
    }

    /**
     * 加载图片信息
     */
    private fun loadImage(imagePath: String?): Drawable? {
        context ?: return null
        // Runs synchronously on the calling coroutine's thread, which is the IO dispatcher for
        // every shown caller.
        return ImageLoader2.loadDrawable(ImageRequest.fromUrl(imagePath), context)
    }

    /**
     * 通过协程的转换加载lottie文件，返回结果可能是外部资源，也可能是lottie资源
     */
    private suspend fun loadLottieData(isLottie: Boolean, path: String?): Any? {
        // Missing context or an empty path yields null, which the render methods treat as a
        // download failure.
        if (context == null || path.isNullOrEmpty()) {
            return null
        }
        return if (isLottie) {
            // Bridges the callback-based composition task into a suspend call; the result is
            // either a LottieComposition or a Drawable from loadImage.
            suspendCancellableCoroutine<LottieComposition> { continuation ->
                var resumed = false
                val task = LottieCompositionFactory.a(context, path, LottieHelper.getCacheKey(path))
                // The resumed flag and isActive check make sure only the first callback resumes
                // the continuation, and none does after cancellation.
                task.a { composition ->
                    if (!resumed && continuation.isActive) {
                        continuation.resume(composition)
                        resumed = true
                    }
                }
                task.c { error ->
                    if (!resumed && continuation.isActive) {
                        continuation.resumeWithException(error)
                        resumed = true
                    }
                }
            }
        } else {
            loadImage(path)
        }
    }

    /**
     * 替换图片数据
     */
    private fun changePathUrl(
        data: HBAdSourcesBean?,
        sourcesRes: Any?
    ) {
        // Only the first creative of the ad receives the loaded resource. A missing ad or an empty
        // creative list leaves the data untouched.
        val segment = data?.creative?.firstOrNull() ?: return
        // The template id decides the key. A resource of the other type fails the safe cast and
        // nothing is stored.
        if (segment.templateId == "temp_gif_json") {
            //替换lottie图片
            (sourcesRes as? LottieComposition)?.let {
                segment.segment?.put("specialLottie", it)
            }
        } else {
            (sourcesRes as? Drawable)?.let {
                segment.segment?.put("specialDrawable", it)
            }
        }
    }

    /**
     * 设置界面的数据并通知观察者
     */
    private fun revert(emptyView: Drawable?, topColor: String?) {
        // Clearing the last bean makes the next initData with the same data count as changed and
        // download again.
        lastMarketingSourcesBean = null
        hbMarketingAdView?.revert()
        setEventBean(false, topColor, 0)
        sendMarketingListener(false, emptyView, topColor)
    }

    /**
     * 通知主线程界面刷新
     */
    private suspend fun invokeResourceDownload(
        emptyView: Drawable?,
        topColor: String?,
        isMarketing: Boolean,
        marketingId: Int,
        adapter: ((dr: Drawable?, isSuccess: Boolean, data: HBMarketingAdSourcesBean?) -> Unit)?,
        data: HBMarketingAdSourcesBean?
    ) {
        // Checks the id on the main thread, the same thread that increments curId in
        // downloadResource when called from the UI, so the comparison sees the latest request.
        withContext(Dispatchers.Main) {
            if (marketingId == curId) {
                revertAndInvoke(emptyView, topColor, isMarketing, adapter, data)
            }
        }
    }

    /**
     * 界面刷新
     */
    private fun revertAndInvoke(
        emptyView: Drawable?,
        topColor: String?,
        isMarketing: Boolean,
        adapter: ((dr: Drawable?, isSuccess: Boolean, data: HBMarketingAdSourcesBean?) -> Unit)?,
        data: HBMarketingAdSourcesBean?
    ) {
        // Only failures revert the view and notify the listener. Success just hands the drawable
        // and data to the adapter, which is expected to call refresh.
        if (!isMarketing) {
            revert(emptyView, topColor)
        }
        adapter?.invoke(emptyView, isMarketing, data)
    }

    fun initView(view: HBMarketingAdView) {
        this.hbMarketingAdView = view
        setEventBean(false, null, 0)
    }

    /**
     * 处理运营当前展示界面组件的刷新逻辑
     */
    fun refresh(data: HBMarketingAdSourcesBean) {
        // The view reports its top colour and height back; these become the promotional event sent
        // to the listener.
        hbMarketingAdView?.refresh(data) { topColor, viewHeight ->
            setEventBean(true, topColor, viewHeight)
            notifyMarketingViewStyle()
        }
    }

    /**
     * 当页面销毁时注销Manager的引用
     */
    fun onDestroy() {
        // Cancels pending downloads so no result reaches invokeResourceDownload after destruction;
        // the view reference is kept.
        coroutine.cancel()
        onMarketingListener = null
    }

    /**
     * 拼接数据
     */
    private fun spliceSourcesData(
        sources: List<HBAdSourcesBean>?,
        multiMiddleAdId: String,
        multiLeftAdId: String,
        multiRightAdId: String,
        singleAdId: String,
        needHeadImage: Boolean
    ): HBMarketingAdSourcesBean? {
        return try {
            if (sources.isNullOrEmpty()) {
                return null
            }
            val bean = HBMarketingAdSourcesBean()
            sources.forEach {
                // An impid equal to several ids matches only the first branch in order single,
                // middle, left, right. Sources with no matching id are ignored.
                when (it.impid) {
                    singleAdId -> {
                        bean.singleImageBean = getImageBean(it, true)
                    }
                    multiMiddleAdId -> {
                        bean.apply {
                            multiMainImageBean = getImageBean(it, true)
                            // Only the middle slot marks the bean as multi-layer; left or right
                            // alone leave multiType false.
                            multiType = true
                        }
                    }
                    multiLeftAdId -> {
                        bean.multiLeftImageBean = getImageBean(it, false)
                    }
                    multiRightAdId -> {
                        bean.multiRightImageBean = getImageBean(it, false)
                    }
                }
            }
            // Also assigned by initData from the return value; both point to the same object.
            curMarketingSourcesBean = bean
            bean.apply {
                if (multiType) {
                    headImage = multiMainImageBean?.headImage
                    topColor = multiMainImageBean?.topColor
                } else {
                    headImage = singleImageBean?.headImage
                    topColor = singleImageBean?.topColor
                }
                this.needHeadImage = needHeadImage
            }
            curMarketingSourcesBean
        } catch (e: Exception) {
            null
        }
    }

    private fun getImageBean(
        it: HBAdSourcesBean?,
        isCollectSizeInfo : Boolean
    ): HBMarketingImageBean? {
        val bean = it?.creative?.firstOrNull() ?: return null
        return HBMarketingImageBean().apply {
            //设置元数据
            if (bean.templateId == "temp_gif_json") {
                // Animated templates read their path from "img_file", static ones from "img";
                // lottieType later selects the loader.
                path = bean.segment?.get("img_file")?.toString()
                lottieType = true
            } else {
                path = bean.segment?.get("img")?.toString()
                lottieType = false
            }
            adm = it
            headImage = bean.ext?.headBackgroundImage
            topColor = bean.ext?.topSlideColor
            if (isCollectSizeInfo) {
                val result = bean.segment?.get("ext")
                if (result != null) {
                    // Expects numeric size values parsed as Double. A missing "w" or "h" throws,
                    // and spliceSourcesData then returns null.
                    val segmentValue = result as Map<String, Any?>
                    val w: Int = (segmentValue["w"] as Double).toInt()
                    val h: Int = (segmentValue["h"] as Double).toInt()
                    // Example: w 750.0 and h 300.0 store 750 and 300 on the source's ext. Zero or
                    // negative sizes leave the existing size as it was.
                    if (w > 0 && h > 0) {
                        it.ext?.width = w
                        it.ext?.height = h
                    }
                }
            }
        }
    }

    /**
     * 根据传入的数据返回对应的事件bean
     */
    private fun groupEventBean(
        isMarketing: Boolean,
        topColor: String?,
        viewHeight: Int
    ): HBMarketingEventBean {
        return HBMarketingEventBean().apply {
            //设置事件
            eventName = "homepage_marketing_event"
            withPromotion = isMarketing
            // An empty or null colour becomes COLOR_TOP_DEFAULT, so listeners always get a colour.
            this.topColor = if (TextUtils.isEmpty(topColor)) COLOR_TOP_DEFAULT else topColor
            this.viewHeight = viewHeight
        }
    }

    /**
     * Resets both comparison baselines, so the next data is downloaded again and the next event is
     * sent even if equal to an earlier one.
     */
    fun clearData() {
        lastMarketingSourcesBean = null
        lastEventBean = null
    }
}
