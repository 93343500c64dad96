/*
 * Renders the wallet asset card as one linear row backed by a WalletAssetView, and also acts as
 * that view's click listener. onDataRefresh converts the raw module data into AssetCardData, marks
 * a pending bind and calls show(). onBindViewHolder then pushes the data into the view, and it
 * skips rebinding the same view when nothing new has arrived. Each goto handler takes a URL from
 * the card data or a fixed route, opens it through the router and reports a click event to the
 * tracker.
 */
package com.cytavel.userbundle.business.wallet.homev2.lego

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoModule
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.moped.platform.flutter.router.MopedFlutterRouter
import com.cytavel.router.Router
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetCardData
import com.cytavel.userbundle.business.wallet.homev2.view.WalletAssetView
import com.cytavel.userbundle.business.wallet.homev2.view.interfaces.WalletAssetViewOnClickListener
import com.cytavel.gateway.EnvironmentManger
import com.raizlabs.android.dbflow.StringUtils

class WalletAssetCardModule : AbstractLegoPage(), WalletAssetViewOnClickListener {

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        reportAssetExposure()
    }

    private fun reportAssetExposure() {
        UbtTracker.getInstance().track(ExposeEvent("platform", "app_wallet_new", "app_wallet_new_asset_new", "app_wallet_new_asset_new", 1))
    }

    /**
     * 余额
     */
    override fun gotoBalance() {
        val ctx = context ?: return
        reportMoneyClick()
        Router.openPath(ctx, "/balance/detail")

    }

    private fun reportMoneyClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_money"))
    }

    /**
     * 金币/赏沪银 基地
     */
    override fun gotoBounty() {
        val ctx = context ?: return
        // Example: an environment tag of t1 gives the prefix followed by
        // t1/latest/pr_index_bounty.html#/bounty. A null or empty tag leaves that segment out,
        // giving the prefix followed by latest/pr_index_bounty.html#/bounty.
        val urlPrefix = "https://m.bikeapp.example/AppPlatformH5/"
        var urlVersion: String = EnvironmentManger.getInstance().getEnvTag() ?: ""
        if (StringUtils.isNotNullOrEmpty(urlVersion)) {
            urlVersion = "$urlVersion/"
        }
        val url = "$urlPrefix${urlVersion}latest/pr_index_bounty.html#/bounty"
        reportPointsClick()
        UrlRouter.from(ctx).url(url).start()
    }

    /**
     * 打开购买页
     */
    override fun gotoBuyCard(url: String?, buttonLab: String?, cardType: Int, groupCode: String?) {
        val ctx = context ?: return
        // Only url is used here; the button label, card type and group code are ignored, and no
        // click is reported.
        UrlRouter.from(ctx).url(url).start()
    }


    /**
     * 跳转优惠券
     */
    override fun gotoCoupons() {
        val ctx = context ?: return
        Router.openPath(ctx, "/user/myCoupon")
        reportUseCouponClick()
    }

    private fun reportUseCouponClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_usecoupon"))

    }

    /**
     * 跳转广告
     */
    override fun gotoGlance() {
        // The click is reported before the context check, so it is tracked even when no navigation
        // follows.
        reportBikeCardBannerClick()
        val ctx = context ?: return
        val url = assetCardData?.walletTwoWheelMarketingData?.url
        if (!url.isNullOrEmpty()) {
            UrlRouter.from(ctx).url(url).start()
        }
    }

    private fun reportBikeCardBannerClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_bikecardBanner"))

    }

    /**
     * 跳租车险
     */
    override fun gotoInsurance() {
        val ctx = context ?: return
        val url = assetCardData?.customerPit2?.url
        // Navigation and the report happen only for a non-empty URL. The report also needs a
        // title, which it sends as business_name.
        if (!url.isNullOrEmpty()) {
            UrlRouter.from(ctx).url(url).start()
            assetCardData?.customerPit2?.title?.let { reportAssetRightSecondClick(it) }
        }
    }

    private fun reportAssetRightSecondClick(businessName:String) {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_asset_right_second").apply {
            this.putBusinessInfo("business_name",businessName)
        })


    }

    /**
     * 跳转贷款
     */
    override fun gotoLoans() {
        val ctx = context ?: return
        val url = assetCardData?.customerPit1?.url
        // Follows the same pattern as gotoInsurance but uses customerPit1, and reports it as the
        // first right-side asset entry.
        if (!url.isNullOrEmpty()) {
            UrlRouter.from(ctx).url(url).start()
            assetCardData?.customerPit1?.title?.let { reportAssetRightFirstClick(it) }
        }
    }

    private fun reportAssetRightFirstClick(businessName:String) {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_asset_right_first").apply {
            this.putBusinessInfo("business_name",businessName)
        })
    }

    /**
     * 跳转红包
     */
    override fun gotoRedEnvelope() {
        val ctx = context ?: return
        reportRedBagClick()
        Router.openPath(ctx, "/user/redPacket")
    }

    private fun reportRedBagClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_redbags"))
    }

    /**
     * 跳转骑行卡
     */
    override fun gotoRideCards() {
        val ctx = context ?: return
        reportMyBikeCardClick()
        // With no card data yet, the Flutter card page opens directly. Once data exists, only a
        // non-empty rideCardUrl is opened, so an empty one leaves the click reported but opens
        // nothing.
        if (assetCardData == null) {
            MopedFlutterRouter.skipFlutterPage(ctx, "moped/business/htr_my_card_page")
            return
        }
        val url = assetCardData?.rideCardUrl
        if (!url.isNullOrEmpty()) {
            UrlRouter.from(ctx).url(url).start()
        }
    }

    private fun reportMyBikeCardClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_my_bikecard"))

    }

    private fun reportPointsClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_points"))
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.LINEAR)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // context!! throws if the module has no context when the view holder is created.
        return SimpleViewHolder(WalletAssetView(context!!, null, 0))
    }

    /**
     * Set by onDataRefresh and cleared by the next bind, so that bind runs even when it reuses
     * lastBoundView.
     */
    private var pendingBind = false

    private var lastBoundView: WalletAssetView? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Binds of the same view with no new data since the last one leave the view as it is.
        if (!pendingBind && holder.itemView === lastBoundView) {
            return
        }
        pendingBind = false
        val view = holder.itemView as? WalletAssetView ?: return
        lastBoundView = view
        view.setState(assetCardData)
        view.setClickListener(this)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Set before parsing so the next bind picks up whatever this refresh produces, even null.
        pendingBind = true
        // 模块数据经 json 转换为 AssetCardData，解析失败时置空
        val module = this as LegoModule
        var parsed: AssetCardData? = null
        if (moduleData != null) {
            try {
                // Round-trips the untyped module data through JSON with the module's gs converter
                // to get a typed AssetCardData; any failure leaves parsed null.
                val json = module.gs.toJson(moduleData)
                parsed = module.gs.fromJson(json, object : TypeToken<AssetCardData>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A null or unparsable payload replaces the previous card data with null instead of
        // keeping the old data.
        assetCardData = parsed
        // 仅网络数据标记为已曝光
        if ((LegoDataSource.NET_DATA_SOURCE == legoDataSource)) {
         assetCardData?.also { it.isExpose = true }
        }

        show()
    }


    private var assetCardData: AssetCardData? = null


}
