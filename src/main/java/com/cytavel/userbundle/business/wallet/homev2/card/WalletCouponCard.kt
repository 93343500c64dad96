/*
 * Hosts an ad banner offering coupons and shows it as one item only after an ad loads. The first
 * onDataRefresh inflates the banner layout, styles the indicator of its HBContainerAdView,
 * registers a listener and starts loadAdAndCache. The listener sets couponCount to 1 or 0 and
 * calls show, and getItemCount follows that count. refresh reloads the ad. onDestroy releases the
 * ad view and drops both references, so a later refresh inflates the layout again.
 */
package com.cytavel.userbundle.business.wallet.homev2.card

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R

class WalletCouponCard : SimpleCard() {
    /**
     * Null until the first ad result, so getItemCount reports zero and nothing is shown before
     * loading finishes.
     */
    private var couponCount: Int? = null
    private var containerView: View? = null
    private var adContainer: HBContainerAdView? = null

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun getItemCount(): Int = couponCount ?: 0

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The inflated banner is reused as the only item view. An empty View stands in when
        // inflation has not happened or the view was released.
        return SimpleViewHolder(containerView ?: View(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {

    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // adContainer serves as the initialized flag. If the layout lacks the ad container it
        // stays null, and inflation is retried on every refresh.
        if (adContainer == null) {
            initAdView()
        }
    }

    override fun refresh() {
        super.refresh()
        // Does nothing until initAdView has found the ad container.
        adContainer?.loadAdAndCache()
    }


    private fun initAdView() {
        // Inflated against parent without attaching; onCreateViewHolder later hands this view out
        // as the item.
        containerView = LayoutInflater.from(context).inflate(R.layout.layout_wallet_coupon_banner, parent, false)
        containerView?.let {
            val ivEmpty = it.findViewById<LinearLayout>(R.id.iv_bottom_wheel_empty)
            val container = it.findViewById<HBContainerAdView?>(R.id.ubt_ad_container)
            if (container == null) {
                return
            }
            val config = HBContainerAdView.IndicatorConfig(container.context)
            config.selectedIndicatorColor = Color.parseColor("#0088FF")
            config.unSelectedIndicatorColor = Color.parseColor("#B3D3DAE0")
            container.setIndicatorConfig(config)
            adContainer = container
            container.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                // Shows a toast whose text depends on adapter.isSuccess.
                override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
                    super.onAdInteractiveResult(adapter)
                    container.context?.let {
                        HMUIToast.toast(it,
                            if (adapter.isSuccess) {
                                "领取成功，可在钱包页-优惠券中查看"
                            } else {
                                "领取失败"
                            })
                    }
                }

                override fun onAdLoaded() {
                    // Results that arrive after the Activity is finishing or destroyed are
                    // dropped, leaving the count and visibility as they were.
                    if (isHostFinished()) {
                        return
                    }
                    container.visible()
                    ivEmpty.visible()
                    // A count of 1 followed by show makes the inflated banner appear as the card's
                    // single item.
                    couponCount = 1
                    show()
                }

                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    if (isHostFinished()) {
                        return
                    }
                    container.gone()
                    ivEmpty.gone()
                    // A failed load hides both views and drops the item count to zero.
                    couponCount = 0
                    show()
                }
            }).loadAdAndCache()
            adContainer = container
        }
    }

    private fun isHostFinished(): Boolean {
        // A context that is not an Activity counts as alive, so the callbacks proceed.
        val activity = context as? Activity ?: return false
        return activity.isFinishing || activity.isDestroyed
    }


    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        trackClaimCouponExpose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad view is destroyed before the references are cleared. A later onDataRefresh then
        // inflates and loads again.
        adContainer?.onDestroy()
        adContainer = null
        containerView = null
    }

    private fun trackClaimCouponExpose() {
        val event = ExposeEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_claimCoupon",
            "app_wallet_new_claimCoupon",
            1
        )
        HiUBT.getInstance().track(event)
    }
}
