/*
 * Loads one interstitial ad through HBInsertAdView with an optional timeout and hands the
 * resulting dialog to an AdvertListener. loadAdWithTimeout resets state and starts the load. For a
 * positive timeout it also posts onTimeout on the main looper. BlockAdListener then receives the
 * view's callbacks, cancels the timer and reports UbtEvents. It either wraps the dialog in
 * DialogAdView for onAdReady or calls onFailed. The timer and the listener share the timeout flag
 * and the outer clicked flag, so results that arrive after a timeout are dropped and a failure
 * after delivery stays silent.
 */
package com.cytavel.advertbundle.interact.insert

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.UbtEvents
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.callback.AdvertListener
import com.cytavel.advertbundle.interact.callback.CancelCheck
import com.cytavel.advertbundle.interact.factory.AdvertInteractor
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ActivityUtils
import com.cytavel.advertbundle.utils.LogUtils
import java.lang.ref.WeakReference

/**
 * description: 拦截广告实现类
 */
class BlockAdInteraction constructor(context: Context, private val advertParams: AdvertParams, private val listener: AdvertListener) : AdvertInteractor {

    /**
     * Held weakly so a pending load or timer does not keep the Context alive; each callback checks
     * it through ActivityUtils.isActive before reaching the listener.
     */
    private val contextRef = WeakReference(context)
    private val context: Context?
        get() = contextRef.get()

    /**
     * Used only for the timeout timer; the handler belongs to this instance, so
     * removeCallbacksAndMessages(null) clears just this instance's timer.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var dialogAd: DialogAdView? = null
    /**
     * Set by onTimeout and read by the load callbacks, before cancelTimeout resets it, to drop
     * results that arrive after the timeout was reported.
     */
    private var timeout = false
    /**
     * Becomes true once a dialog is delivered through onAdReady, which makes later
     * onAdFailedToLoad calls silent; reset at each load.
     */
    private var clicked = false

    private fun clearDialog() {
        dialogAd = null
        cancelTimeout()
    }

    private fun cancelTimeout() {
        timeout = false
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs on the main looper after the delay. Example: with a 3000 ms timeout and success at 4000
     * ms, onFailed is sent at 3000 ms, and onAdSuccessToLoad then sees timedOut and discards the
     * dialog.
     */
    private fun onTimeout() {
        timeout = true
        if (!ActivityUtils.isActive(context)) return

        listener.onFailed(UbtEvents.timeoutCode(), "等待超时!")
    }

    override fun loadAd(model: MsgContentModel) {
        loadAdWithTimeout(model, 0)
    }

    override fun loadAdWithTimeout(model: MsgContentModel, timeout: Long) {
        val context = context
        if (!ActivityUtils.isActive(context)) return

        // 清空之前保存的内容
        clearDialog()
        clicked = false

        // A new view and listener are created for every load, so each listener only receives
        // callbacks for its own load.
        val headlineViewRoot = HBInsertAdView(context!!)
        headlineViewRoot.adUnitId = model.code
        headlineViewRoot.setOnAdInsertEventListener(BlockAdListener(model))
        if (model.extra.isNullOrEmpty()) {
            headlineViewRoot.loadAd()
        } else {
            val params: MutableMap<String, Any?> = HashMap()
            // A non-empty extra is sent under the customerParams key; otherwise the no-argument
            // loadAd is used.
            params["customerParams"] = model.extra
            headlineViewRoot.loadAd(params)
        }
        // A non-positive timeout starts no timer. loadAd passes 0, so it loads without a timeout.
        if (timeout > 0) {
            handler.postDelayed({ onTimeout() }, timeout)
        }
    }

    private inner class BlockAdListener(private val msgContent: MsgContentModel) : AdInsertEventListener() {
        private var adapter: IAdsResponseAdapter? = null
        /**
         * Set by any click callback and reported through BlockCancelCheck.isClicked; separate from
         * the outer clicked flag.
         */
        private var clicked = false

        override fun onAdClicked(id: Int, creative: HBAdCreativeBean) {
            super.onAdClicked(id, creative)
            clicked = true
        }

        override fun onAdClicked(view: View, id: Int, creative: HBAdCreativeBean) {
            super.onAdClicked(view, id, creative)
            clicked = true
        }

        override fun onAdFailedToLoad(errorCode: Int, msg: String?) {
            super.onAdFailedToLoad(errorCode, msg)
            LogUtils.log("BlockAdsAdvert 加载失败: [$errorCode, $msg] timeout: $timeout")
            // Snapshot taken before cancelTimeout, which resets timeout to false.
            val timedOut = timeout
            cancelTimeout()

            // 尚未加载成功时才通知失败
            if (!this@BlockAdInteraction.clicked) {
                UbtEvents.report(msgContent, "2")
                clearDialog()
                // If the timeout already fired, onTimeout has already sent onFailed, so a second
                // failure is suppressed here.
                if (timedOut || !ActivityUtils.isActive(context)) return

                listener.onFailed(UbtEvents.failCode(), "等待超时!")
            }
        }

        override fun onAdInnerClick(url: String) {
            super.onAdInnerClick(url)
            clicked = true
        }

        override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
            super.onAdInteractiveResult(adapter)
            this.adapter = adapter
            // 回调结果时，如果页面还在，则通知回调。
            if (!ActivityUtils.isActive(context)) return

            dialogAd?.reportResult(adapter)
        }

        override fun onAdSuccessToLoad(dialog: Dialog) {
            super.onAdSuccessToLoad(dialog)
            LogUtils.log("BlockAdsAdvert 加载成功。timeout: $timeout")
            val timedOut = timeout
            cancelTimeout()

            // The success event is reported even when the dialog is then discarded because of a
            // timeout or an inactive page.
            UbtEvents.report(msgContent, "1")
            // 加载成功回调，只有在监听状态下回调才有效
            if (timedOut || !ActivityUtils.isActive(context)) {
                clearDialog()
                return
            }
            // Marks this load as delivered so a later failure callback does not call onFailed.
            this@BlockAdInteraction.clicked = true

            dialogAd = DialogAdView(dialog)
            listener.onAdReady(dialogAd!!)
        }

        override fun onCancel() {
            super.onCancel()
            // Goes to the dialog currently stored on the outer instance; if none is stored,
            // nothing is notified.
            dialogAd?.notifyDismiss(BlockCancelCheck())
        }

        inner class BlockCancelCheck : CancelCheck {

            override fun isClicked(): Boolean {
                // Resolves to BlockAdListener's clicked, which tracks ad clicks, not the outer
                // delivery flag.
                return clicked
            }

            override fun isSuccess(): Boolean {
                // False until onAdInteractiveResult has stored an adapter.
                return adapter?.isSuccess ?: false
            }
        }
    }
}
