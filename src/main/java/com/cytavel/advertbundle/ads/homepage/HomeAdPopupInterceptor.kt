package com.cytavel.advertbundle.ads.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.cytavel.ads.HBMobileAds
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
 * 主页弹窗
 */
class HomeAdPopupInterceptor: HomeDialogLifecycle, HomeDialogInterceptor {

    /**
     * The view is created on the first intercept and cleared once the popup is shown, aborted or
     * fails, so the next intercept builds a fresh view.
     */
    private var adView: HBInsertAdView? = null

    @Volatile
    private var newDataArrive = false

    private val locationManager by lazy {
        Router.getService(LocalCityProvider::class.java)
    }

    private fun buryBlockExposeEvent(unShownCode: Int) {
        val event = ExposeEvent("market", "app_home_new", "market_home_popup", "market_home_popup", 1)
        event.putBusinessInfo("popup_noshow", "$unShownCode")
        UbtTracker.getInstance().track(event)
    }

    private fun initAdView(context: Context, callback: HomeDialogCallback) {
        if (adView == null) {
            adView = HBInsertAdView(context)
            adView?.adUnitId = "d60735f0138f4c4191b2c9871e2c16fb"
            adView?.setOnAdInsertEventListener(object : AdInsertEventListener() {
                override fun onAdSuccessToLoad(dialog: Dialog) {
                    // Newer data discards this ad and reloads on the same view. adView is not
                    // cleared here.
                    if (newDataArrive) {
                        newDataArrive = false
                        // 不显示当前广告，请求最新数据
                        requestData(context, callback)
                    } else {
                        if (callback.canShow()) {
                            showDialog(dialog, context)
                            // The home dialog flow is told it has finished only when this dialog
                            // is dismissed.
                            dialog.setOnDismissListener {
                                callback.onFinished()
                            }
                            callback.onShown()
                        } else {
                            callback.onHomeDialogAbort("页面不可见")
                        }
                        adView = null
                    }
                }

                override fun onAdFailedToLoad(errorCode: Int, message: String) {
                    callback.onHomeDialogAbort(message)
                    adView = null
                }
            })
        }
    }

    private fun requestData(context: Context, callback: HomeDialogCallback) {
        // If the opening-screen ad is mutually exclusive and has already shown, this popup is
        // skipped. The skip is logged with code 0.
        if (HBMobileAds.isMutual && HBMobileAds.hasShownMutual) {
            buryBlockExposeEvent(0)
            callback.onHomeDialogAbort("开屏弹窗互斥")
            adView = null
            return
        }

        // 精确定位
        val localCity = locationManager?.getLocalCityInfo(context)
        adView?.run {
            // Only a manually chosen city overrides location. Otherwise the view loads with its
            // default location.
            if (localCity != null && localCity.isManualSwitchSource) {
                loadAdFromAssignLocation(localCity.cityCode, localCity.adCode)
            } else {
                loadAd()
            }
        }
    }

    private fun showDialog(dialog: Dialog, context: Context) {
        // Nothing is shown on a finishing Activity, and the dismiss listener then never fires.
        if (context is Activity && context.isFinishing) return
        dialog.show()
    }

    override fun intercept(context: Context, data: Any?, callback: HomeDialogCallback) {
        initAdView(context, callback)
        requestData(context, callback)
    }

    override fun onDestroy() {
    }

    override fun onNewDataArrived() {
        newDataArrive = true
    }

    override fun onPageHide() {
    }

}
