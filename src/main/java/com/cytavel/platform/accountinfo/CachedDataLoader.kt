/*
 * Base for loaders that fetch one value over the network and reuse it for a short window. load
 * hands back the cached value at once when it is still fresh. Otherwise it launches a coroutine
 * that calls the subclass's fetchData, stores a successful result with its time, and routes the
 * outcome to the optional listeners. A token error triggers logout through the account service.
 * Subclasses supply only the fetch and the cache window; every other load overload forwards to the
 * full one.
 */
package com.cytavel.platform.accountinfo

import android.content.Context
import android.os.SystemClock
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.listener.OnLoadFailListener
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.router.Router
import kotlinx.coroutines.launch

abstract class CachedDataLoader<T> {
    /**
     * Set together with cacheTime, and only on a successful fetch; cacheTime starts at 0.
     */
    private var cachedData: T? = null
    private var cacheTime = 0L

    /**
     * Cache window in milliseconds, compared against differences of SystemClock.elapsedRealtime.
     */
    abstract fun getCacheDuration(): Int
    abstract suspend fun fetchData(context: Context): HiResponse<T>

    fun load(context: Context, loadFromCache: Boolean = true, onLoadSuccessListener: OnLoadSuccessListener<T>? = null, onLoadFailListener: OnLoadFailListener? = null) {
        val currentTime = SystemClock.elapsedRealtime()
        Logger2.log("fwc", "diff time is ${currentTime - cacheTime}")
        // Worked example: with a 3000 ms window and a cache stored at 10000, a call at 12500 gives
        // 2500 < 3000 and is served from cache, while a call at 13000 fetches again. If
        // loadFromCache is false or the data is null, it always fetches.
        if (loadFromCache && cachedData != null && currentTime - cacheTime < getCacheDuration()) {
            Logger2.log("fwc", "user cache,cacheTime is ${getCacheDuration()} diff time is ${currentTime - cacheTime}")
            onLoadSuccessListener?.onSuccess(cachedData!!)
            return
        } else {
            // Each call launches its own coroutine, so overlapping calls each run a fetch.
            CoroutineScopeHolder().launch {
                val result = fetchData(context)
                // These four checks are separate ifs, not else branches. A token error on its own
                // reaches no fail listener.
                if (result.isSuccess) {
                    cacheTime = SystemClock.elapsedRealtime()
                    // A successful response with null data leaves the cache empty, so the next
                    // load fetches again.
                    cachedData = result.data
                    onLoadSuccessListener?.onSuccess(result.data)
                }

                if (result.isApiFailed) {
                    onLoadFailListener?.onFail(result.code, result.msg)
                }

                if (result.isTokenError) {
                    logout(context)
                }

                if (result.isException) {
                    onLoadFailListener?.onFail(result.code, result.msg)
                }
            }

        }
    }


    /**
     * This overload and the next two always read from the cache when they can.
     */
    fun load(context: Context, onLoadSuccessListener: OnLoadSuccessListener<T>?) {
        load(context = context, loadFromCache = true, onLoadSuccessListener = onLoadSuccessListener, onLoadFailListener = null)
    }

    fun load(context: Context, onLoadFailListener: OnLoadFailListener?) {
        load(context = context, loadFromCache = true, onLoadSuccessListener = null, onLoadFailListener = onLoadFailListener)
    }

    fun load(context: Context, onLoadSuccessListener: OnLoadSuccessListener<T>?, onLoadFailListener: OnLoadFailListener?) {
        load(context = context, loadFromCache = true, onLoadSuccessListener = onLoadSuccessListener, onLoadFailListener = onLoadFailListener)
    }

    fun load(context: Context, loadFromCache: Boolean, onLoadSuccessListener: OnLoadSuccessListener<T>?) {
        load(context = context, loadFromCache = loadFromCache, onLoadSuccessListener = onLoadSuccessListener, onLoadFailListener = null)
    }

    fun load(context: Context, loadFromCache: Boolean, onLoadFailListener: OnLoadFailListener?) {
        load(context = context, loadFromCache = loadFromCache, onLoadSuccessListener = null, onLoadFailListener = onLoadFailListener)
    }

    /**
     * If no AccountService is registered, the safe call makes this do nothing.
     */
    private fun logout(context: Context) {
        Router.getService(AccountService::class.java)?.startLogout(context)
    }
}
