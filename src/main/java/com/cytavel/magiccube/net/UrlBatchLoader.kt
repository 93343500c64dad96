/*
 * Resolves a batch of style URLs by counting cache hits and finished downloads against one shared
 * AtomicInteger, and reports the batch once that count reaches the number of URLs. Cached URLs are
 * counted at once. Other URLs go to the downloader, whose callbacks first record the URL in a
 * synchronized success or fail list and then count. The final call goes to onSuccess when failList
 * is empty and to onFinished otherwise.
 */
package com.cytavel.magiccube.net

import com.cytavel.magiccube.StyleManager
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

class UrlBatchLoader(val urls: Array<String>, val loader: StyleDownloader?) {
    private val successList: MutableList<String>
    private val failList: MutableList<String>

    init {
        successList = Collections.synchronizedList(ArrayList())
        failList = Collections.synchronizedList(ArrayList())
    }

    /**
     * Whichever path raises the counter to urls.size makes the final call. Example: with 3 URLs, 1
     * cached and 2 downloaded, the third increment triggers the listener. With an empty array, or
     * a null loader and any uncached URL, the count never gets there and no listener method is
     * called.
     */
    fun load(listener: LoadListener) {
        val counter = AtomicInteger(0)

        for (url in urls) {
            val style = StyleManager.getCachedStyle(url)
            if (style != null) {
                // A cached URL only moves the counter forward and is not added to successList, so
                // the arrays reported at the end hold downloaded URLs only.
                val count = counter.addAndGet(1)
                if (count == urls.size) {
                    if (failList.size > 0) {
                        listener.onFinished(successList.toTypedArray(),
                                failList.toTypedArray())
                    } else {
                        listener.onSuccess(successList.toTypedArray())
                    }
                }
                continue
            }
            loader?.download(url, object: StyleDownloader.DispatchCallback {
                override fun onError(url: String, code: Int) {
                    // The URL is recorded before counting, so whichever callback reaches the final
                    // count sees this failure in failList.
                    failList.add(url)

                    val count = counter.addAndGet(1)
                    // Reaching the final count here means at least this URL failed, so onFinished
                    // is the callback used.
                    if (count == urls.size) {
                        listener.onFinished(successList.toTypedArray(),
                                failList.toTypedArray())
                    }
                }

                override fun onDownloaded(url: String, styleStr: String) {
                    successList.add(url)

                    val count = counter.addAndGet(1)
                    if (count == urls.size) {
                        if (failList.size > 0) {
                            listener.onFinished(successList.toTypedArray(),
                                    failList.toTypedArray())
                        } else {
                            listener.onSuccess(successList.toTypedArray())
                        }
                    }
                }
            })
        }
    }

    /**
     * Cancellation is requested for every URL, including those that were served from the cache.
     */
    fun cancel() {
        for (url in urls) {
            loader?.cancel(url)
        }
    }

    interface LoadListener {
        fun onSuccess(succsUrls: Array<String>)
        fun onFinished(successUrls: Array<String>, failUrls: Array<String>)
    }
}
