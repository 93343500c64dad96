/*
 * Wraps one Beizi NativeAd for a single creative bean and adapts the Beizi callbacks to
 * IPLNativeListener. load creates the NativeAd on demand and starts a request. Once a view has
 * arrived, load instead hands back the cached adapter. Callbacks wrap the bean, plus the view on
 * success, in a BaseNativeResultAdapter and forward it to the most recent listener. A failure or
 * release destroys the ad and clears the in-flight flag, so a later load starts a fresh NativeAd.
 */
package com.cytavel.ads.platforms.beizi

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.beizi.fusion.NativeAd
import com.beizi.fusion.NativeAdListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.logd
import com.cytavel.ads.platforms.listeners.BaseNativeResultAdapter
import com.cytavel.ads.platforms.listeners.INativeAdLoader
import com.cytavel.ads.platforms.listeners.INativeResultAdapter
import com.cytavel.ads.platforms.listeners.IPLNativeListener

internal class BeiziNativeAdLoader(
    private val context: Context,
    private val createBean: HBAdCreativeBean
) : NativeAdListener, INativeAdLoader {
    private var nativeAd: NativeAd? = null
    private var listener: IPLNativeListener? = null
    /**
     * Set only in onAdLoaded and cleared only by release; the adapter built on failure is never
     * stored here.
     */
    private var loadedResult: BaseNativeResultAdapter? = null
    /**
     * True from the start of a load until destroy.
     */
    private var hasLoading: Boolean = false

    private fun destroy() {
        nativeAd?.destroy()
        nativeAd = null
        hasLoading = false
    }

    /**
     * Null before a successful load and after release.
     */
    override fun getLoadedNativeResultAdapter() = loadedResult as? INativeResultAdapter

    override fun load(mTemplateExpressWidth: Float, mTemplateExpressHeight: Float, adId: String, listener: IPLNativeListener) {
        // The listener is replaced even when the call then returns early, so callbacks from a
        // request already in flight reach the newest listener.
        this.listener = listener
        // 确保一次加载是单次的
        if (hasLoading && loadedResult?.view == null) return
        // Cleared only by destroy(), after a failure or release. After a success, further load
        // calls deliver the loaded view.
        hasLoading = true
        // After destroy, nativeAd is null, so a new NativeAd is built; otherwise the existing one
        // is reused.
        val ad = nativeAd ?: NativeAd(context, adId, this, 5000L, 4)
        try {
            nativeAd = ad
            when {
                // A cached view is redelivered without a new request.
                loadedResult?.view != null -> {
                    listener.onAdLoaded(loadedResult as INativeResultAdapter)
                }
                else -> ad.loadAd(mTemplateExpressWidth, mTemplateExpressHeight)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            loge("beizi exception >> $e  $ad")
        }
    }

    /**
     * Click, close and shown events are ignored until onAdLoaded has stored an adapter.
     */
    override fun onAdClick() {
        val adapter = loadedResult ?: return
        listener?.onAdClick(adapter as INativeResultAdapter)
    }

    override fun onAdClosed() {
        val adapter = loadedResult ?: return
        listener?.onAdClosed(adapter as INativeResultAdapter)
    }

    override fun onAdClosed(view: View) {
        val adapter = loadedResult ?: return
        listener?.onAdClosed(adapter as INativeResultAdapter)
    }

    /**
     * The failure adapter has no bound view. destroy then resets state, so the next load issues a
     * fresh request.
     */
    override fun onAdFailed(code: Int) {
        val adapter = BaseNativeResultAdapter(createBean)
        listener?.onAdFailed(code, "Bei Zi 加载失败: code=$code", adapter as INativeResultAdapter)
        destroy()
    }

    override fun onAdLoaded(view: View) {
        logd("beizi onAdLoaded >> ${view.measuredWidth} ${view.measuredHeight} ${(view as? ViewGroup)?.childCount}")
        val adapter = BaseNativeResultAdapter(createBean)
        // The adapter is stored before the listener runs, so getLoadedNativeResultAdapter already
        // returns it inside the callback.
        adapter.bindView(view)
        loadedResult = adapter
        listener?.onAdLoaded(adapter as INativeResultAdapter)
    }

    override fun onAdShown() {
        val adapter = loadedResult ?: return
        listener?.onAdShown(adapter as INativeResultAdapter)
    }

    override fun onResume() {
        nativeAd?.resume()
    }

    /**
     * Clearing listener and loadedResult makes any late SDK callbacks no-ops.
     */
    override fun release() {
        logd("beizi release >> $nativeAd")
        destroy()
        listener = null
        loadedResult = null
    }
}
