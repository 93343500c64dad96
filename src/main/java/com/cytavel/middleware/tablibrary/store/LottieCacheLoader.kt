/*
 * Fetches a Lottie animation from a URL and plays it looping on the view. The cache key is the URL
 * with the Expires, Signature and OSSAccessKeyId query parameters removed, so URLs that differ
 * only in those parameters share one key. A failure while starting the load calls failCallback
 * once. A failure reported later by the task logs the error and calls failCallback.
 */
package com.cytavel.middleware.tablibrary.store

import android.net.Uri
import android.text.TextUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask

/**
 * A null url returns null without calling failCallback. A synchronous exception returns null after
 * calling failCallback. Otherwise the task is returned, and playback starts when it succeeds.
 */
fun LottieAnimationView.loadUrlCache(url: String?, failCallback: () -> Unit): LottieTask<LottieComposition>? {
    return try {
        url?.let {
            val task = LottieCompositionFactory.fromUrl(context, it, buildCacheKey(it))
            task.addListener(LottieListener<LottieComposition> { composition ->
                playLottie(composition)
            })
            // This listener on the view only logs. The caller is told of failures through the task
            // listener below.
            setFailureListener { throwable -> logError(throwable) }
            task.addFailureListener(LottieListener<Throwable> { throwable ->
                logErrorAndCallback(failCallback, throwable)
            })
            task
        }
    } catch (e: Exception) {
        failCallback()
        null
    }
}

fun buildCacheKey(url: String): String {
    val parsedUrl = Uri.parse(url)
    val cacheKeyBuilder = Uri.Builder()
    cacheKeyBuilder.scheme(parsedUrl.scheme)
            .authority(parsedUrl.authority)
            .path(parsedUrl.path)
    val queryNames = parsedUrl.queryParameterNames
    for (name in queryNames) {
        if (!TextUtils.equals("Expires", name) && !TextUtils.equals("Signature", name) && !TextUtils.equals("OSSAccessKeyId", name)) {
            cacheKeyBuilder.appendQueryParameter(name, parsedUrl.getQueryParameter(name))
        }
    }
    return cacheKeyBuilder.build().toString()
}

private fun LottieAnimationView.playLottie(composition: LottieComposition) {
    setComposition(composition)
    // Plays without end until the composition is replaced or stopped.
    repeatCount = LottieDrawable.INFINITE
    playAnimation()
}

private fun logError(throwable: Throwable) {
    throwable.printStackTrace()
}

private fun logErrorAndCallback(failCallback: () -> Unit, throwable: Throwable) {
    throwable.printStackTrace()
    failCallback()
}
