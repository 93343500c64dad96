/*
 * Plays a looping Lottie animation for an ad and reports load results to an optional
 * ImageLoadListener and to the base template. bindingData tries its sources in order: a
 * LottieComposition preloaded into the bean's segment map, then Lottie's on-disk network cache,
 * read through reflection in loadFromCache, and finally a download through setAnimationFromUrl.
 * Whichever source is used, playback starts right away. onTemplateLoadSuccess is called when the
 * binding attempt ends, whether or not the try block completes.
 */
package com.cytavel.ads.template

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.airbnb.lottie.LottieResult
import com.airbnb.lottie.network.LottieNetworkFetcher
import com.airbnb.lottie.network.NetworkCache
import com.airbnb.lottie.network.NetworkFetcher
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.magiccube.utils.LottieHelper

/**
 * @description: 动画模板，用于加载动画Lottie json文件
 */
class HBAdLottieAnimationTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    private val TAG = "HBAdLottieAnimationTemplate"
    private var listener: ITemplate.InsertClickListener? = null
    final override var templateType: TemplateType
    var imageLoadListener: ImageLoadListener? = null
    private val imageView = SafeLottieAnimationView(context)

    init {
        // INFINITE with RESTART plays the animation from its first frame again each time it ends,
        // with no limit.
        imageView.setRepeatCount(ValueAnimator.INFINITE)
        imageView.setRepeatMode(ValueAnimator.RESTART)
        // 缓存动画合成结果
        imageView.setCacheComposition(true)
        addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        templateType = TemplateType("temp_gif_json")
    }

    /**
     * 从 Lottie 磁盘缓存加载动画，返回 null 表示缓存未命中
     */
    private fun loadFromCache(url: String?, context: Context): LottieResult<LottieComposition>? {
        if (url == null) return null
        return try {
            // 1. 获取缓存实例：L.networkCache(context)
            val networkCacheMethod = Class.forName("com.airbnb.lottie.L")
                .getDeclaredMethod("networkCache", Context::class.java)
            networkCacheMethod.isAccessible = true
            val cache = networkCacheMethod.invoke(null, context)

            // 2. 创建 NetworkFetcher 实例（无网络客户端）
            val fetcherConstructor = NetworkFetcher::class.java
                .getDeclaredConstructor(
                    NetworkCache::class.java,
                    LottieNetworkFetcher::class.java
                )
            fetcherConstructor.isAccessible = true
            // A null LottieNetworkFetcher is passed because this fetcher is used only for its
            // cache read.
            val fetcher = fetcherConstructor.newInstance(cache, null)

            // 3. 调用 fetchFromCache(context, url, cacheKey)，返回 LottieComposition?
            val fetchMethod = NetworkFetcher::class.java
                .getDeclaredMethod("fetchFromCache", Context::class.java, String::class.java, String::class.java)
            fetchMethod.isAccessible = true
            // A result that is not a LottieComposition, including null, becomes null here through
            // as?, which counts as a cache miss.
            val composition = fetchMethod.invoke(fetcher, context, url, LottieHelper.buildCacheKey(url)) as? LottieComposition

            // 4. 命中缓存返回封装好的 LottieResult，未命中返回 null（会走网络）
            composition?.let { LottieResult(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url
        // isNullOrBlank also rejects a URL made only of whitespace, while the image template
        // checks only for empty.
        if (url.isNullOrBlank()) {
            imageLoadListener?.fail("url is null")
            onTemplateLoadFailed("url is null")
            return
        }

        try {
            // A preloaded composition takes priority, so neither the cache nor the network is used
            // when one is present.
            val preloadedComposition = templateBean?.segment?.get("specialLottie") as? LottieComposition
            if (preloadedComposition != null) {
                imageView.setComposition(preloadedComposition)
            } else {
                val cachedResult = loadFromCache(url, context)
                // A null value means the cache had no entry, so the animation is fetched from the
                // URL.
                if (cachedResult?.value != null) {
                    imageView.setComposition(cachedResult.value!!)
                } else {
                    imageView.setAnimationFromUrl(url)
                }
            }

            imageView.playAnimation()
            imageView.addLottieOnCompositionLoadedListener(LottieOnCompositionLoadedListener {
                imageLoadListener?.success()
            })
            // This reports failures of the URL load. If the error or its message is null, the
            // template string produces the text "null".
            imageView.setFailureListener { error ->
                imageLoadListener?.fail("${error?.message}")
            }
        } finally {
           // Because this sits in finally, it runs even when the try block throws, and any such
           // exception still propagates after the call.
           onTemplateLoadSuccess()
        }
    }

    /**
     * Only stored, the same as in the image template.
     */
    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        this.listener = insertClickListener
    }

    override fun getView(): View {
        return this
    }

}
