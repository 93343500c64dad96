package com.cytavel.ads.widget.insert

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.http.request.info.ExtendGeoInfo
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView

/**
 * An insert (pop-up) ad: loads its ad unit into an ads container and, once loaded, hands a dialog
 * holding it to [AdInsertEventListener.onAdSuccessToLoad]; the caller shows it. A failed load
 * reaches [AdInsertEventListener.onAdFailedToLoad] and no dialog is made.
 */
class HBInsertAdView(context: Context) : FrameLayout(context) {

    var adUnitId: String? = null

    private var listener: AdInsertEventListener? = null

    private val container = HBContainerAdView(context)

    init {
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        container.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdLoaded() {
                listener?.onAdSuccessToLoad(createDialog())
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                listener?.onAdFailedToLoad(errorCode, message ?: "")
            }

            override fun onAdClicked(view: View, indexInParent: Int, itemAd: HBAdCreativeBean) {
                listener?.onAdClicked(view, indexInParent, itemAd)
            }

            override fun onAdInnerClick(event: String) {
                listener?.onAdInnerClick(event)
            }

            override fun onAdInteractiveResult(adsResponseAdapter: IAdsResponseAdapter) {
                listener?.onAdInteractiveResult(adsResponseAdapter)
            }
        })
    }

    fun setOnAdInsertEventListener(listener: AdInsertEventListener?) {
        this.listener = listener
    }

    fun loadAd() {
        loadAd(null)
    }

    /** [p] may ask for another city's ads (ExtendGeoInfo). */
    fun loadAd(p: Any?) {
        container.setAdUnitId(adUnitId)
        container.loadAd(p)
    }

    fun loadAdFromAssignLocation(cityCode: String?, adCode: String?) {
        loadAd(ExtendGeoInfo(cityCode, adCode))
    }

    private fun createDialog(): Dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        (this@HBInsertAdView.parent as? ViewGroup)?.removeView(this@HBInsertAdView)
        setContentView(this@HBInsertAdView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setCanceledOnTouchOutside(true)
        setOnCancelListener { listener?.onCancel() }
    }
}
