/*
 * A container that stays hidden until a banner ad loads. setupData stores the ad unit id and the
 * tab item, then calls loadData. loadData hands the unit id to the ad view and builds targeting
 * values from the tab item's name and business type. It then registers a listener that shows the
 * view on success and hides it on failure, and requests the ad. release is forwarded to the ad
 * view.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem

class NewCouponBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read only in loadData; when it is null, both targeting values are null.
     */
    private var couponTabItem: CouponTabItem? = null

    private var bannerAdView: HBContainerAdView? = null
    private var couponBannerLayout: LinearLayout? = null

    private var bannerId: String? = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.mycoupon_content_coupon_banner_view_layout, this)
        bannerAdView = findViewById(R.id.nml_nest_ad_hbContainerAdView)
        couponBannerLayout = findViewById(R.id.mycoupon_content_coupon_banner_layout)
        // Starts hidden so nothing is shown before the first ad result arrives.
        visibility = View.GONE
    }

    private fun loadData() {
        bannerAdView?.setAdUnitId(bannerId)
        val params: MutableMap<String, Any?> = HashMap()
        val customerParams: MutableMap<String, Any?> = HashMap()
        customerParams["business_tab"] = this.couponTabItem?.couponTabName
        customerParams["businessType"] = this.couponTabItem?.businessType
        // The ad request gets the targeting values nested under the single key "customerParams".
        params["customerParams"] = customerParams
        // The banner is only shown once an ad has actually loaded
        bannerAdView?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdFailedToLoad(errorCode: Int, errorMessage: String?) {
                super.onAdFailedToLoad(errorCode, errorMessage)
                visibility = View.GONE
            }
            override fun onAdLoaded() {
                super.onAdLoaded()
                visibility = View.VISIBLE
            }}
        )?.loadAd(params)
    }

    fun release() {
        bannerAdView?.release()
    }

    /**
     * Each call replaces both stored values and starts a new ad request.
     */
    fun setupData(bannerId: String?, couponTabItem: CouponTabItem?) {
        this.bannerId = bannerId
        this.couponTabItem = couponTabItem
        loadData()
    }
}
