/*
 * Loads an interstitial ad through HBInsertAdView and passes the outcome to an AdvertListener,
 * with no timeout. loadAd starts the load with a fresh InsertAdListener. That listener reports
 * UbtEvents and wraps a successful dialog in DialogAdView for onAdReady. It forwards the view's
 * errorCode and message to onFailed and relays results and cancellation to the stored dialog. The
 * outer clicked flag is reset per load and stops failure callbacks once a dialog was delivered.
 */
package com.cytavel.advertbundle.interact.insert

import android.app.Dialog
import android.content.Context
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.UbtEvents
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.callback.AdvertListener
import com.cytavel.advertbundle.interact.callback.CancelCheck
import com.cytavel.advertbundle.interact.factory.AdvertHandler
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ActivityUtils
import java.lang.ref.WeakReference

/**
 * 插屏广告实现类
 */
class InsertAdInteraction constructor(context: Context, private val advertParams: AdvertParams, private val listener: AdvertListener) : AdInsertEventListener(), AdvertHandler {

    /**
     * Held weakly so a pending load does not keep the Context alive; callbacks check
     * ActivityUtils.isActive before reaching the listener.
     */
    private val contextRef = WeakReference(context)

    private val context: Context?
        get() = contextRef.get()

    /**
     * loadAd does not clear this, so it keeps the last delivered dialog until a later success
     * replaces it; onCancel and onAdInteractiveResult use whatever is stored.
     */
    private var dialogAd: DialogAdView? = null
    private var clicked = false

    override fun loadAd(model: MsgContentModel) {
        val context = context
        if (!ActivityUtils.isActive(context)) return

        // Cleared so that a failure of this load can reach onFailed even if an earlier load
        // delivered a dialog.
        clicked = false
        val headlineViewRoot = HBInsertAdView(context!!)
        headlineViewRoot.adUnitId = model.code
        headlineViewRoot.setOnAdInsertEventListener(InsertAdListener(model))
        if (model.extra.isNullOrEmpty()) {
            headlineViewRoot.loadAd()
        } else {
            val params: MutableMap<String, Any?> = HashMap()
            params["customerParams"] = model.extra
            headlineViewRoot.loadAd(params)
        }
    }

    inner class InsertAdListener(private val msgContent: MsgContentModel) : AdInsertEventListener() {
        private var adapter: IAdsResponseAdapter? = null
        /**
         * Set by click callbacks and read by InsertCancelCheck.isClicked; distinct from the outer
         * flag.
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

            // 尚未加载成功时才通知失败
            if (!this@InsertAdInteraction.clicked) {
                UbtEvents.report(msgContent, "2")
                if (!ActivityUtils.isActive(context)) return

                // Unlike the block variant, the ad view's own errorCode is passed on, with a
                // fallback text when msg is null.
                listener.onFailed(errorCode, msg?: "投放未知异常")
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
            UbtEvents.report(msgContent, "1")
            // 加载成功回调，只有在监听状态下回调才有效
            if (!ActivityUtils.isActive(context)) return

            // Set before onAdReady so that a failure callback after delivery stays silent.
            this@InsertAdInteraction.clicked = true

            // An exception from creating the wrapper or from onAdReady is printed rather than
            // thrown back into the ad view.
            try {
                dialogAd = DialogAdView(dialog)
                listener.onAdReady(dialogAd!!)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun onCancel() {
            super.onCancel()
            dialogAd?.notifyDismiss(InsertCancelCheck())
        }

        inner class InsertCancelCheck : CancelCheck {

            override fun isClicked(): Boolean {
                return clicked
            }

            override fun isSuccess(): Boolean {
                // False until onAdInteractiveResult has stored an adapter.
                return adapter?.isSuccess ?: false
            }
        }
    }

}
