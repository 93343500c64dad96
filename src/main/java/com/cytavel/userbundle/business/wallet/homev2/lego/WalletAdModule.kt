/*
 * Shows one coupon-claim ad as a single lego row whose presence follows the result of the ad load.
 * The first data refresh inflates the ad layout, sets the container's indicator colours and event
 * listener, and starts loadAdAndCache. The load callbacks set adCount to 1 or 0 and call show(),
 * so the page reads getItemCount again. onCreateViewHolder hands out the inflated view, refresh
 * reloads the ad into the same container, and onDestroy releases it.
 */
package com.cytavel.userbundle.business.wallet.homev2.lego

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
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R

class WalletAdModule : AbstractLegoPage() {


    override fun getItemCount(): Int {
        // adCount stays null until the first load callback, so the module has no rows before then,
        // just as after a failed load.
        return adCount ?: 0
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Falls back to an empty View if no layout has been inflated yet. Binding does nothing
        // because the ad container fills itself.
        return SimpleViewHolder(adView ?: View(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Inflating only while adContainer is null keeps later refreshes from adding a second
        // container and listener; onDestroy clears it again.
        if (adContainer == null) {
            inflateAdView()
        }
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        reportClaimCouponExpose()
    }

    /**
     * 优惠券曝光埋点
     */
    private fun reportClaimCouponExpose() {
        UbtTracker.getInstance().track(ExposeEvent("platform", "app_wallet_new", "app_wallet_new_claimCoupon", "app_wallet_new_claimCoupon", 1))

    }

    /**
     * 初始化优惠券容器
     */
    private fun inflateAdView() {
        // attachToRoot is false because the RecyclerView attaches the view once it is wrapped in a
        // holder.
        val view = LayoutInflater.from(context).inflate(R.layout.baselibui_layout_lego_ad, parent, false)
        adView = view
        // 随广告加载结果显示或隐藏
        val adItemView = view.findViewById<LinearLayout>(R.id.container_ad_item)
        adContainer = view.findViewById(R.id.layout_adContainer)
        adContainer?.run {
            val indicatorConfig = HBContainerAdView.IndicatorConfig(context)
            indicatorConfig.selectedIndicatorColor = Color.parseColor("#0088FF")
            indicatorConfig.unSelectedIndicatorColor = Color.parseColor("#B3D3DAE0")
            this.indicatorConfig = indicatorConfig
            this.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    // 宿主已结束时不再更新
                    if(isHostFinished()){return}
                    // On failure the container and the item view are hidden and adCount drops to
                    // 0, so the re-render from show() removes the row.
                    gone()
                    adItemView.gone()
                    adCount = 0
                    show()
                }

                override fun onAdInteractiveResult(adAdapter: IAdsResponseAdapter) {
                    super.onAdInteractiveResult(adAdapter)
                    val ctx = context ?: return
                    // Shows a success or a failure toast depending on isSuccess of the claim
                    // result.
                    HMUIToast.toast(ctx, if (adAdapter.isSuccess) "领取成功，可在钱包页-优惠券中查看" else "领取失败")
                }

                override fun onAdLoaded() {
                    // 宿主已结束时不再更新
                    if(isHostFinished()){return}
                    visible()
                    adItemView.visible()
                    adCount = 1
                    show()
                }
            }).loadAdAndCache()
        }
    }

    /**
     * Returns true only when the context is an Activity that is finishing or destroyed; any other
     * context, including none, gives false.
     */
    private fun isHostFinished(): Boolean {
        val context = context ?: true
        val hostActivity = context as? Activity
        if (hostActivity?.isFinishing == true || hostActivity?.isDestroyed == true) {
            return true
        }
        return false
    }

    override fun refresh() {
        super.refresh()
        // Reloads the ad into the existing container, and the load callbacks then update adCount
        // and the row again.
        adContainer?.loadAdAndCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        adContainer?.onDestroy()
        adContainer = null
        adView = null
    }

    private var adCount: Int? = null

    private var adView: View? = null

    private var adContainer: HBContainerAdView? = null

}
