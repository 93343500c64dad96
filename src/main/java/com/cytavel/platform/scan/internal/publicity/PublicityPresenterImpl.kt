/*
 * Fetches and closes the top publicity by calling ScanApi through ScanServiceFactory in
 * GlobalScope coroutines, and reports results to the callback. A load reaches the callback on the
 * main thread, and only when the response succeeds. A close tells the callback at once, then sends
 * the close request and ignores the reply.
 */
package com.cytavel.platform.scan.internal.publicity

import android.content.Context
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.scan.internal.publicity.api.request.CloseTopPublicityRequest
import com.cytavel.platform.scan.internal.publicity.api.request.TopPublicityRequest
import com.cytavel.platform.scan.internal.service.ScanApi
import com.cytavel.platform.scan.internal.service.ScanServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 广告层的presenter实现类
internal class PublicityPresenterImpl(context: Context?, callback: PublicityPresenter.PublicityCallback?) : PublicityPresenter {

    var context: Context? = context
    var callback: PublicityPresenter.PublicityCallback? = callback

    override fun loadTopPublicity() {
        // GlobalScope ties the request to no lifecycle, so the callback can still fire after the
        // caller is gone unless callback has been set to null.
        GlobalScope.launch {
            val response = ScanServiceFactory.instance.getService(ScanApi::class.java)
                .getTopPublicity(TopPublicityRequest())
                .awaitHiResponse()
            // A failed response is dropped and the callback is never told.
            if (response.isSuccess) {
                withContext(Dispatchers.Main) {
                    callback?.onPublicityLoaded(response.data)
                }
            }
        }
    }

    override fun closePublicity() {
        // This runs on the caller's thread before the request starts, so the UI closes even if the
        // close request later fails.
        callback?.onPublicityClosed()
        GlobalScope.launch {
            val response = ScanServiceFactory.instance.getService(ScanApi::class.java)
                .closeTopPublicity(CloseTopPublicityRequest())
                .awaitHiResponse()
        }
    }
}
