/*
 * Loads a Lottie composition from a URL on Dispatchers.IO and delivers it to a callback on
 * Dispatchers.Main, or null on failure. loadLottieSuspend bridges the Lottie task's success and
 * failure listeners to a suspended coroutine through the two resumers, which share one done flag.
 */
package com.cytavel.magiccube.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.publicbundle.logger.Logger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object LottieHelper {
    /**
     * 暂停当前协程，等待Lottie动画加载完成
     */
    @JvmStatic
    private suspend fun loadLottieSuspend(context: Context, url: String): LottieComposition? = suspendCancellableCoroutine { cont ->
        val doneRef = Ref.BooleanRef()
        // Keying on the stripped URL lets a newly signed link to the same file reuse the cached
        // composition.
        val task = LottieCompositionFactory.fromUrl(context, url, buildCacheKey(url))

        task.addListener(LottieResultResumer<LottieComposition>(doneRef, cont))
        task.addFailureListener(LottieErrorResumer<LottieComposition>(doneRef, cont))
    }

    /**
     * 构建缓存key，过滤掉https中的时间戳之类会变化的参数
     */
    @JvmStatic
    fun buildCacheKey(url: String): String {
        val uri = Uri.parse(url)
        val builder = Uri.Builder()
        builder.scheme(uri.scheme)
            .authority(uri.authority)
            .path(uri.path)
        uri.queryParameterNames.forEach {
            if (TextUtils.equals("Expires", it)
                || TextUtils.equals("Signature", it)
                || TextUtils.equals("OSSAccessKeyId", it)) {
                //过滤
            } else {
                builder.appendQueryParameter(it, uri.getQueryParameter(it))
            }
        }
        val cacheKey = builder.build().toString()
        Logger.debug("cacheKey:$cacheKey")
        return cacheKey
    }

    @JvmStatic
    fun loadLottie(context: Context, url: String, callback: (LottieComposition?) -> Unit) {
        // The activity is checked here and again on the main thread, because it may be reported
        // dead by the time loading finishes.
        if (context is Activity && MagicCubeParser.isActivityDead(context)) return
        CoroutineScopeHolder().launch(Dispatchers.IO) {
            try {
                val composition = loadLottieSuspend(context, url)?: return@launch
                withContext(Dispatchers.Main) {
                    if (context is Activity && MagicCubeParser.isActivityDead(context)) return@withContext
                    callback.invoke(composition)
                }
            } catch (e: Exception) {
                // A load failure arrives here as the exception passed to resumeWithException; the
                // callback then receives null.
                ErrorLogger.log("MagicClub LottieHelper", e.toString())
                withContext(Dispatchers.Main) {
                    if (context is Activity && MagicCubeParser.isActivityDead(context)) return@withContext
                    callback.invoke(null)
                }
            }
        }
    }
}
