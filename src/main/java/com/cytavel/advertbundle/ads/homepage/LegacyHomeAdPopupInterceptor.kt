/*
 * Shows the home page interstitial ad as one step of the home dialog chain. intercept creates an
 * HBInsertAdView once, with a listener bound to the chain callback. requestData then loads the ad,
 * by a chosen city when the user switched city manually. When the ad loads, the listener either
 * reloads (if onNewDataArrived set the flag) or shows the dialog and reports onShown, and
 * otherwise aborts the chain. Dismissal reports onDisappearToNext after a click and onFinished
 * otherwise. adView is cleared once a load is shown, aborted or fails before showing, so the next
 * intercept builds a fresh view and listener.
 */
package com.cytavel.advertbundle.ads.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogInterceptor
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogLifecycle
import com.cytavel.user.service.services.localcity.LocalCityProvider

/**
 * 主页弹窗-新插屏方式
 */
class LegacyHomeAdPopupInterceptor : HomeDialogLifecycle, HomeDialogInterceptor {
    /**
     * 弹窗资源
     */
    private class HomeInsertAdListener(
        private val callback: HomeDialogCallback,
        private val interceptor: LegacyHomeAdPopupInterceptor,
        private val context: Context
    ) : AdInsertEventListener() {

        /**
         * clicked decides which callback onCancel sends, and shown keeps later failures from
         * aborting a dialog already on screen.
         */
        private var clicked: Boolean = false
        private var shown: Boolean = false

        private var adapter: IAdsResponseAdapter? = null

        override fun onAdSuccessToLoad(dialog: Dialog) {
            super.onAdSuccessToLoad(dialog)
            try {
                val adsInterceptor = interceptor

                // A load that completed after onNewDataArrived is discarded: the flag is reset and
                // requestData reloads on the same adView, so this listener runs again with the
                // newer ad. adView is not cleared on this path.
                if (adsInterceptor.newDataArrived) {
                    adsInterceptor.newDataArrived = false
                    // 不显示当前广告，请求最新数据
                    adsInterceptor.requestData(context, callback)
                    return
                }

                // The dialog is shown only when the chain allows it and the context is not a
                // finishing Activity. Otherwise the chain is aborted so the next home dialog can
                // proceed.
                if (callback.canShow() && !(context is Activity && context.isFinishing)) {
                    adsInterceptor.showDialog(dialog, context)
                    shown = true
                    callback.onShown()
                } else {
                    callback.onHomeDialogAbort("页面不可见")
                }
                adsInterceptor.adView = null
            } catch (e: Throwable) {
                // If the show path throws, the chain is aborted only when onShown was not sent
                // yet, so the callback never gets both.
                e.printStackTrace()
                if (!shown) {
                    callback.onHomeDialogAbort(e.message ?: "")
                }
                interceptor.adView = null
            }
        }

        override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
            super.onAdInteractiveResult(adapter)
            this.adapter = adapter
        }

        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
            super.onAdClicked(position, creative)
            clicked = true
        }

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
            super.onAdClicked(view, position, creative)
            clicked = true
        }

        override fun onAdInnerClick(url: String) {
            super.onAdInnerClick(url)
            clicked = true
        }

        /**
         * Runs when the interstitial is dismissed. A click seen by any of the three click hooks
         * turns this into onDisappearToNext, otherwise the chain is told the dialog finished.
         */
        override fun onCancel() {
            super.onCancel()
            try {
                if (clicked) {
                    callback.onDisappearToNext()
                } else {
                    callback.onFinished()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * Failures after the dialog was shown are ignored, so the callback never gets onHomeDialogAbort
         * after onShown.
         */
        override fun onAdFailedToLoad(errorCode: Int, message: String) {
            if (!shown) {
                callback.onHomeDialogAbort(message)
                interceptor.adView = null
            }
        }
    }

    /**
     * Lives from intercept until a load outcome clears it. While it is non-null, initAdView reuses
     * it and its listener, so an intercept in that window keeps the first callback.
     */
    private var adView: HBInsertAdView? = null

    /**
     * Set by onNewDataArrived, then read and reset in the listener's onAdSuccessToLoad.
     */
    @Volatile
    private var newDataArrived = false

    private val locationManager by lazy {
        Router.getService(LocalCityProvider::class.java)
    }

    /**
     * Tracks an exposure event whose popup_noshow field carries the reason code. The only caller
     * here passes 0, for the mutual-exclusion skip in requestData.
     */
    private fun buryBlockExposeEvent(unShownCode: Int) {
        val event = ExposeEvent("market", "app_home_new", "market_home_popup", "market_home_popup", 1)
        event.putBusinessInfo("popup_noshow", "$unShownCode")
        UbtTracker.getInstance().track(event)
    }

    private fun showDialog(dialog: Dialog, context: Context) {
        // Nothing is shown on a finishing Activity; the caller aborts in that case.
        if (context is Activity && context.isFinishing) return
        dialog.show()
    }

    private fun initAdView(context: Context, callback: HomeDialogCallback) {
        if (adView == null) {
            adView = HBInsertAdView(context)
            adView?.adUnitId = "dbaf9c17f5da47e5b0ccee4fd707f5b2"
            adView?.setOnAdInsertEventListener(HomeInsertAdListener(callback, this, context))
        }

    }

    private fun requestData(context: Context, callback: HomeDialogCallback) {
        // When HBMobileAds reports mutual exclusion active and the mutual ad already shown,
        // nothing is loaded. The event is tracked, the chain aborted and adView dropped.
        if (HBMobileAds.isMutual && HBMobileAds.hasShownMutual) {
            buryBlockExposeEvent(0)
            callback.onHomeDialogAbort("开屏弹窗互斥")
            adView = null
            return
        }

        // 精确定位
        val localCity = locationManager?.getLocalCityInfo(context)
        adView?.run {
            // Only a city the user switched to manually is passed as cityCode and adCode. A null
            // localCity, from a missing provider or missing info, falls back to loadAd.
            if (localCity != null && localCity.isManualSwitchSource) {
                loadAdFromAssignLocation(localCity.cityCode, localCity.adCode)
            } else {
                loadAd()
            }
        }
    }

    override fun intercept(context: Context, data: Any?, callback: HomeDialogCallback) {
        // initAdView must run before requestData so there is a view and listener to load into.
        initAdView(context, callback)
        requestData(context, callback)
    }

    override fun onDestroy() {
    }

    override fun onNewDataArrived() {
        // Only sets the flag. Its effect comes on the next onAdSuccessToLoad.
        newDataArrived = true
    }

    override fun onPageHide() {
    }
}
