/*
 * Shows one wallet asset item whose state comes from module data, with taps that open balance,
 * coupons, red packets, points, ride cards, loans, insurance and a marketing banner. onDataRefresh
 * converts the module data into AssetCardData, marks a bind as pending and calls show.
 * onBindViewHolder then passes that state to the WalletAssetView and registers this card as its
 * click listener. Each click handler runs only when a context exists, and most log a click event
 * before or after opening a route or web page. Each valid exposure of the item logs one expose
 * event.
 */
package com.cytavel.userbundle.business.wallet.homev2.card

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.moped.platform.flutter.router.MopedFlutterRouter
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetCardData
import com.cytavel.userbundle.business.wallet.homev2.view.WalletAssetView
import com.cytavel.userbundle.business.wallet.homev2.view.interfaces.WalletAssetViewOnClickListener
import com.cytavel.userbundle.environment.UserComponent
import com.raizlabs.android.dbflow.StringUtils

class WalletAssetCard : SimpleCard(), WalletAssetViewOnClickListener {
    /**
     * Set by onDataRefresh and cleared by the next bind. While it is false, a bind of the view
     * already held in lastBoundView is skipped.
     */
    private var pendingBind: Boolean = false

    /**
     * Compared by identity, so a different or recycled view is still bound even when no new data
     * has arrived.
     */
    private var lastBoundView: WalletAssetView? = null

    /**
     * Null before the first refresh, when moduleData is null, or when conversion throws. Handlers
     * that read it then fall back or do nothing.
     */
    private var assetData: AssetCardData? = null
    /**
     * Always one item, even when assetData is null, so the view is still shown and receives a null
     * state.
     */
    override fun getItemCount(): Int = 1

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        trackExpose()
    }

    override fun gotoBalance() {
        context?.let {
            trackMoneyClick()
            HelloRouter.navigate(it, "/balance/detail")
        }
    }

    override fun gotoBounty() {
        context?.let {
            val token = UserComponent.getInstance().serverEnvironment.h5Env.enviromentTag
            // The environment tag plus a slash goes in front of the latest path segment. A null or
            // empty tag leaves that segment directly after the fixed prefix.
            val url = "https://m.example/AppPlatformH5/" + (if (StringUtils.isNotNullOrEmpty(token)) "$token/" else "") + "latest/pr_index_bounty.html#/bounty"
            trackPointsClick()
            WebStarter.with(it).url(url).start()
        }
    }

    override fun gotoBuyCard(url: String?, buttonLab: String?, cardType: Int, groupCode: String?) {
        context?.let {
            WebStarter.with(it).url(url).start()
        }
    }

    override fun gotoCoupons() {
        context?.let {
            HelloRouter.navigate(it, "/user/myCoupon")
            trackCouponClick()
        }
    }

    override fun gotoGlance() {
        // Unlike the other handlers, this logs the click before the context check. The click is
        // therefore logged even with no context or an empty banner url.
        trackBikeCardBannerClick()
        context?.let {
            val url = assetData?.walletTwoWheelMarketingData?.url
            if (!url.isNullOrEmpty()) {
                WebStarter.with(it).url(url).start()
            }
        }
    }

    override fun gotoInsurance() {
        context?.let {
            val url = assetData?.customerPit2?.url
            // A null or empty url opens nothing and logs nothing. The click is logged only after
            // the page opens, and only if a title is present.
            if (!url.isNullOrEmpty()) {
                WebStarter.with(it).url(url).start()
                assetData?.customerPit2?.title?.let { title -> trackRightSecondClick(title) }
            }
        }
    }

    override fun gotoLoans() {
        context?.let {
            val url = assetData?.customerPit1?.url
            // Same rule as gotoInsurance, but for the first slot: no url means no navigation and
            // no log, and a missing title skips the log.
            if (!url.isNullOrEmpty()) {
                WebStarter.with(it).url(url).start()
                assetData?.customerPit1?.title?.let { title -> trackRightFirstClick(title) }
            }
        }
    }

    override fun gotoRedEnvelope() {
        context?.let {
            trackRedBagsClick()
            HelloRouter.navigate(it, "/user/redPacket")
        }
    }

    override fun gotoRideCards() {
        context?.let {
            trackMyBikeCardClick()

            // With no parsed data, the Flutter card page is the fallback. With data, only a
            // non-empty rideCardUrl opens; an empty one does nothing, though the click was already
            // logged.
            if (assetData == null) {
                MopedFlutterRouter.skipFlutterPage(it, "moped/business/htr_my_card_page")
                return
            }
            val url = assetData?.rideCardUrl
            if (!url.isNullOrEmpty()) {
                WebStarter.with(it).url(url).start()
            }
        }
    }

    override fun layout(): LayoutModel = LayoutModel(LayoutType.LINEAR)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Only the first bind after onDataRefresh applies state. Repeated binds of the same view
        // without new data are ignored.
        if (!pendingBind && holder.itemView === lastBoundView)
            return
        // Cleared before the type check, so a holder that is not a WalletAssetView still consumes
        // the pending refresh.
        pendingBind = false
        val itemView = holder.itemView
        if (itemView !is WalletAssetView) {
            return
        }
        // Recorded before setState, so the next bind of this same view without new data returns
        // early.
        lastBoundView = itemView
        itemView.setState(assetData)
        itemView.setClickListener(this)
    }

    /**
     * context!! throws if the card has no context when a holder is created.
     */
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder = SimpleViewHolder(WalletAssetView(context!!, null, 0))

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        pendingBind = true
        // moduleData is written out with toJson and read back as AssetCardData through the
        // TypeToken. Any exception is printed and leaves assetData null, which the view then
        // receives as its state.
        assetData = if (moduleData == null) null else try {
            gs.fromJson<AssetCardData>(gs.toJson(moduleData), object : TypeToken<AssetCardData>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // expose is forced true only for network-sourced data. Data from other sources keeps
        // whatever value it was parsed with.
        if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) assetData?.expose = true
        show()
    }

    /**
     * Called from onValidExpose, with the same id passed in both id positions.
     */
    private fun trackExpose() {
        val event = ExposeEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_asset_new",
            "app_wallet_new_asset_new",
            1
        )
        HiUBT.getInstance().track(event)
    }

    /**
     * Reports the second right-side slot and tags it with that slot's title as business_name.
     * Called only from gotoInsurance.
     */
    private fun trackRightSecondClick(title: String) {
        val event = ClickButtonEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_asset_right_second"
        )
        event.putBusinessInfo("business_name", title)
        HiUBT.getInstance().track(event)
    }

    private fun trackMoneyClick() {
        val event = ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_money")
        HiUBT.getInstance().track(event)
    }

    /**
     * Reports the first right-side slot with its title as business_name. Called only from
     * gotoLoans.
     */
    private fun trackRightFirstClick(title: String) {
        val event = ClickButtonEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_asset_right_first"
        )
        event.putBusinessInfo("business_name", title)
        HiUBT.getInstance().track(event)
    }

    private fun trackCouponClick() {
        val event = ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_usecoupon")
        HiUBT.getInstance().track(event)
    }

    private fun trackPointsClick() {
        val event = ClickButtonEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_points"
        )
        HiUBT.getInstance().track(event)
    }

    private fun trackRedBagsClick() {
        val event = ClickButtonEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_redbags"
        )
        HiUBT.getInstance().track(event)
    }

    private fun trackMyBikeCardClick() {
        val event = ClickButtonEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_my_bikecard"
        )
        HiUBT.getInstance().track(event)
    }

    private fun trackBikeCardBannerClick() {
        val event = ClickButtonEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_bikecardBanner"
        )
        HiUBT.getInstance().track(event)
    }
}
