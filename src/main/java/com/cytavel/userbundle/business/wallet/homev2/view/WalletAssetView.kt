/*
 * Renders a wallet asset card: it inflates a fixed layout, fills the balance, two customer pits,
 * coupon, bonus, red-envelope and ride-card figures from an AssetCardData, and forwards taps on
 * each section to a WalletAssetViewOnClickListener. Every tap handler goes through a nullable
 * listener, so taps do nothing until setClickListener has been called. setState stores the data,
 * renders the figures through setNumberTextByPrivacyHideStatus, lays out zero, one or two ride
 * cards with their click and exposure tracking, swaps shadow images and heights, and shows or
 * hides the two-wheel marketing banner. The stored data is read again whenever the balance view's
 * eye toggle changes, so amounts are masked or shown without a new setState call.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.wallet.homev2.util.isNeedHideNumber
import com.cytavel.userbundle.business.wallet.homev2.util.saveClickedCorner
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetCardData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.RideCardDetail
import com.cytavel.userbundle.business.wallet.homev2.view.interfaces.WalletAssetViewOnClickListener

/**
 * Child views are looked up by id on each use rather than cached, so every lookup depends on the
 * layout inflated in init.
 */
class WalletAssetView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Null until setClickListener is called; all handlers use a safe call, so earlier taps are
     * dropped.
     */
    private var onClickListener: WalletAssetViewOnClickListener? = null
    /**
     * Last value passed to setState; setNumberTextByPrivacyHideStatus reads it both from setState
     * and from the eye-toggle callback.
     */
    private var assetCardData: AssetCardData? = null
    /**
     * Height the ride-card shadow image had before it was first shrunk to 74dp, kept so it can be
     * restored once ride cards appear; null means it was never shrunk.
     */
    private var rideCardShadowHeight: Int? = null

    init {
        // Inflating with this as root attaches the layout directly, which the findViewById calls
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.walletv2_v2_view_asset_card, this)

        (findViewById<View>(R.id.walletAssetCardMoneyBalance) as WalletAssetMoneyView).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.gotoBalance()
            }
        })

        (findViewById<View>(R.id.walletAssetCardMoneyLoans) as WalletAssetMoneyView).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.gotoLoans()
            }
        })

        (findViewById<View>(R.id.walletAssetCardMoneyInsurance) as WalletAssetMoneyView).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.gotoInsurance()
            }
        })

        (findViewById<View>(R.id.walletAssetCardSubjectCoupons) as WalletAssetSubjectView).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.gotoCoupons()
            }
        })

        (findViewById<View>(R.id.walletAssetCardSubjectBonus) as WalletAssetSubjectView).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.gotoBounty()
            }
        })

        (findViewById<View>(R.id.walletAssetCardSubjectRedEnvelope) as WalletAssetSubjectView).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.gotoRedEnvelope()
            }
        })

        (findViewById<View>(R.id.walletAssetCardSubjectRideCard) as WalletAssetSubjectView).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.gotoRideCards()
            }
        })

        (findViewById<View>(R.id.walletAssetCancelGlance) as RelativeLayout).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.gotoGlance()
            }
        })
    }

    /**
     * The incoming width spec is replaced by an EXACTLY spec equal to the grandparent's current
     * width, so this view must sit two levels below a ViewGroup; the height spec is passed through
     * unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (parent.parent as ViewGroup).width
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
    }

    private fun clickEventEvBikeCardExpose() {
        val builder = UbtTracker.getInstance()
        builder.track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_evbikecard"))
    }

    private fun clickEventBikeCardExpose() {
        val builder = UbtTracker.getInstance()
        builder.track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_bikecard"))
    }

    /**
     * Sends a click event for a ride card: business type 1 records the bike-card click, 2 the
     * ev-bike-card click, and null or any other value records nothing.
     */
    private fun clickEventRideCardExpose(businessType: Int?) {
        businessType?.apply {
            when(businessType) {
                1 -> {
                    clickEventBikeCardExpose()
                }
                2 -> {
                    clickEventEvBikeCardExpose()
                }
            }
        }
    }

    private fun trackEvBikeCardExpose() {
        val builder = UbtTracker.getInstance()
        val exposeEvent = ExposeEvent("platform", "app_wallet_new", "app_wallet_new_evbikecard", "app_wallet_new_evbikecard", 1)
        builder.track(exposeEvent)
    }

    private fun trackBikeCardExpose() {
        val builder = UbtTracker.getInstance()
        val exposeEvent = ExposeEvent("platform", "app_wallet_new", "app_wallet_new_bikecard", "app_wallet_new_bikecard", 1)
        builder.track(exposeEvent)
    }

    private fun trackBikeCardBannerExpose() {
        val builder = UbtTracker.getInstance()
        val exposeEvent = ExposeEvent("platform", "app_wallet_new", "app_wallet_new_bikecardBanner", "app_wallet_new_bikecardBanner", 1)
        builder.track(exposeEvent)
    }

    /**
     * Same mapping as clickEventRideCardExpose, but sends exposure events; called each time
     * setState shows a card, so repeated setState calls send repeated exposures.
     */
    private fun trackRideCardExpose(businessType: Int?) {
        businessType?.apply {
            when(businessType) {
                1 -> {
                    trackBikeCardExpose()
                }
                2 -> {
                    trackEvBikeCardExpose()
                }
            }
        }
    }

    /**
     * The corner mark is saved under the card's cornerMarkSpKey only when it has text; the badge
     * is hidden whenever the view is a WalletRideView, even if nothing was saved.
     */
    private fun saveRideCardBadge(view: View?, rideCardDetail: RideCardDetail) {
        if (!TextUtils.isEmpty(rideCardDetail.cornerMarkContent)) {
            saveClickedCorner(
                context,
                rideCardDetail.cornerMarkSpKey
            )
        }

        if (view is WalletRideView) {
            view.hideBadgeView()
        }
    }

    private fun setEmptyView() {
        // Intentionally left empty
    }

    fun setClickListener(onClickListener: WalletAssetViewOnClickListener) {
        this.onClickListener = onClickListener
    }

    /**
     * A null value leaves the figures and ride-card views as earlier calls set them, but the steps
     * after the if-else still run.
     */
    fun setState(assetCardData: AssetCardData?) {
        this.assetCardData = assetCardData

        if (assetCardData == null) {
            setEmptyView()
        } else {
            // This must follow the assignment above, because the method reads assetCardData from
            // the field rather than taking it as a parameter.
            setNumberTextByPrivacyHideStatus(isNeedHideNumber(context))

            (findViewById<View>(R.id.walletAssetCardMoneyBalance) as WalletAssetMoneyView).setEyesStatusListener {
                setNumberTextByPrivacyHideStatus(it)
            }

            val rideCardList = assetCardData.rideCardDetailList
            if (rideCardList == null || rideCardList.isEmpty()) {
                (findViewById<View>(R.id.walletAssetCardRideCardLayout) as LinearLayout).visibility =
                    View.GONE
            } else {
                // Only sizes 1 and 2 are handled; a longer list matches neither branch, so the
                // ride-card views keep whatever visibility and data a previous call left.
                when (rideCardList.size) {
                    1 -> {
                        (findViewById<View>(R.id.walletAssetCardRideCardLayout) as LinearLayout).visibility =
                            View.VISIBLE
                        (findViewById<View>(R.id.walletAssetCardRideCard) as WalletRideView).setData(
                            rideCardList[0]
                        )
                        (findViewById<View>(R.id.walletAssetCardRideCard) as WalletRideView).setOnClickListener(
                            object : SafeClickListener() {
                                // Order per tap: save and hide the badge, send the click event,
                                // then navigate through gotoBuyCard with the same card's url,
                                // label, business type and user tag.
                                override fun onNoDoubleClick(v: View) {
                                    saveRideCardBadge(v, rideCardList[0])
                                    rideCardList[0].run {
                                        clickEventRideCardExpose(this.businessType)
                                    }
                                    onClickListener?.let {
                                        rideCardList[0].run {
                                            (it.gotoBuyCard(this.url,this.buttonLabel,this.businessType,this.hitUserTag))
                                        }
                                    }
                                }
                            }
                        )
                        (findViewById<View>(R.id.walletAssetCardRideCard) as WalletRideView).visibility =
                            View.VISIBLE
                        (findViewById<View>(R.id.walletAssetCardRideCardLine) as View).visibility =
                            View.GONE
                        (findViewById<View>(R.id.walletAssetCardRideCard2) as WalletRideView).visibility =
                            View.GONE
                        // 埋点
                        rideCardList[0].run {
                            // The banner exposure below is sent whenever at least one card is
                            // shown, whatever the card's business type.
                            trackRideCardExpose(this.businessType)
                        }
                        trackBikeCardBannerExpose()
                    }
                    // Two cards fill both slots and show the divider line between them; each
                    // slot's handler is bound to its own list index, so a tap on the second card
                    // uses rideCardList[1].
                    2 -> {
                        (findViewById<View>(R.id.walletAssetCardRideCardLayout) as LinearLayout).visibility =
                            View.VISIBLE
                        (findViewById<View>(R.id.walletAssetCardRideCard) as WalletRideView).setData(
                            rideCardList[0]
                        )
                        (findViewById<View>(R.id.walletAssetCardRideCard) as WalletRideView).setOnClickListener(
                            object : SafeClickListener() {
                                override fun onNoDoubleClick(v: View) {
                                    saveRideCardBadge(v, rideCardList[0])
                                    clickEventRideCardExpose(rideCardList[0].businessType)
                                    onClickListener?.let {
                                        rideCardList[0].run {
                                            (it.gotoBuyCard(this.url,this.buttonLabel,this.businessType,this.hitUserTag))
                                        }
                                    }
                                }

                            }
                        )
                        (findViewById<View>(R.id.walletAssetCardRideCard2) as WalletRideView).setData(
                            rideCardList[1]
                        )
                        (findViewById<View>(R.id.walletAssetCardRideCard2) as WalletRideView).setOnClickListener(
                            object : SafeClickListener() {
                                // Same sequence as the first card's handler, applied to the second
                                // entry.
                                override fun onNoDoubleClick(v: View) {
                                    saveRideCardBadge(v, rideCardList[1])
                                    clickEventRideCardExpose(rideCardList[1].businessType)
                                    onClickListener?.let {
                                        rideCardList[1].run {
                                            (it.gotoBuyCard(this.url,this.buttonLabel,this.businessType,this.hitUserTag))
                                        }
                                    }
                                }
                            }
                        )
                        (findViewById<View>(R.id.walletAssetCardRideCard) as WalletRideView).visibility =
                            View.VISIBLE
                        (findViewById<View>(R.id.walletAssetCardRideCard2) as WalletRideView).visibility =
                            View.VISIBLE
                        (findViewById<View>(R.id.walletAssetCardRideCardLine) as View).visibility =
                            View.VISIBLE

                        // One exposure per card, so two bike cards send the bike-card exposure
                        // twice, followed by a single banner exposure.
                        rideCardList.forEach {
                            trackRideCardExpose(it.businessType)
                        }

                        trackBikeCardBannerExpose()
                    }
                }
            }
        }

        // Clears the parent layout's background two seconds later; each setState call posts
        // another delayed clear.
        findViewById<LinearLayout>(R.id.walletAssetCardParentLayout).postDelayed({findViewById<LinearLayout>(R.id.walletAssetCardParentLayout).background = null},2000)
        ImageLoader2.load("https://resource.cdn.example/wallet_asset_card_bg_with_shadow.png", findViewById(R.id.wallet_asset_card_shadow_img))

        // True both for a null assetCardData and for an empty or missing ride-card list, so the
        // no-data case also gets the short shadow.
        if (assetCardData?.rideCardDetailList.isNullOrEmpty()) {
            var layoutParams = findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img).layoutParams
            // The height is captured only on the first shrink, so repeated empty states never
            // store the 74dp value as the original.
            if (rideCardShadowHeight == null) rideCardShadowHeight = layoutParams.height
            // The height is converted from dp to pixels for the current density before it is
            // applied.
            layoutParams.height = DensityUtils.dp2px(context, 74f)
            (findViewById<View>(R.id.wallet_asset_ride_card_shadow_img) as ImageView).layoutParams = layoutParams

            ImageLoader2.load("https://resource.cdn.example/wallet_asset_subject_without_ride_card.png", findViewById<View>(R.id.wallet_asset_ride_card_shadow_img) as ImageView)
        } else {
            // Restores the cached height only if the image was shrunk earlier; otherwise the
            // height from the layout stays as it is.
            rideCardShadowHeight?.let {
                val layoutParams = findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img).layoutParams
                layoutParams.height = it
                findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img).layoutParams = layoutParams
            }
            ImageLoader2.load("https://resource.cdn.example/wallet_asset_subject_with_ride_card.png", findViewById(R.id.wallet_asset_ride_card_shadow_img))
        }

        // The banner is shown only when both the content and the button text are non-empty; a null
        // assetCardData hides it.
        if (assetCardData?.walletTwoWheelMarketingData?.content.isNullOrEmpty() || assetCardData?.walletTwoWheelMarketingData?.buttonContent.isNullOrEmpty()) {
            (findViewById<View>(R.id.walletTwoWheelBannerLayout) as LinearLayout).visibility = View.GONE
        } else {
            (findViewById<View>(R.id.walletTwoWheelDesc) as TextView).text = assetCardData?.walletTwoWheelMarketingData?.content
            (findViewById<View>(R.id.walletTwoWheelButton) as TextView).text = assetCardData?.walletTwoWheelMarketingData?.buttonContent
            (findViewById<View>(R.id.walletTwoWheelBannerLayout) as LinearLayout).visibility = View.VISIBLE
        }
    }

    private fun setNumberTextByPrivacyHideStatus(needHide: Boolean) {
        if (context == null) {
            return
        }

        // The placeholder shown in place of amounts while numbers are hidden.
        var hideNumberContent = context.getString(R.string.walletv2_view_asset_view_hide_number_str)
        // Ride-card count as text: 3 becomes "3", 0 becomes "0", a negative count or a null
        // assetCardData becomes "-".
        var number = assetCardData?.let {
            if (it.rideCard >= 0) {
                it.rideCard.toString()
            } else {
                "-"
            }
        } ?: "-"

        // Hiding replaces the balance and the right-hand amounts of both pits with the placeholder
        // and empties their left content, but keeps the pit titles; coupon, bonus and red-envelope
        // values are passed unmasked in both branches.
        if (needHide) {
            (findViewById<View>(R.id.walletAssetCardMoneyBalance) as WalletAssetMoneyView).setData("余额(元)", "", hideNumberContent, true)
            (findViewById<View>(R.id.walletAssetCardMoneyLoans) as WalletAssetMoneyView).setData(assetCardData?.customerPit1?.title, "", hideNumberContent, false)
            (findViewById<View>(R.id.walletAssetCardMoneyInsurance) as WalletAssetMoneyView).setData(assetCardData?.customerPit2?.title, "", hideNumberContent, false)
            (findViewById<View>(R.id.walletAssetCardSubjectCoupons) as WalletAssetSubjectView).setData("优惠券(张)", assetCardData?.coupon)
            (findViewById<View>(R.id.walletAssetCardSubjectBonus) as WalletAssetSubjectView).setData("奖励金(个)", assetCardData?.bonus)
            (findViewById<View>(R.id.walletAssetCardSubjectRedEnvelope) as WalletAssetSubjectView).setData("红包(元)", assetCardData?.redEnvelope)
        } else {
            (findViewById<View>(R.id.walletAssetCardMoneyBalance) as WalletAssetMoneyView).setData("余额(元)", "", assetCardData?.balance, true)
            (findViewById<View>(R.id.walletAssetCardMoneyLoans) as WalletAssetMoneyView).setData(
                assetCardData?.customerPit1?.title,
                assetCardData?.customerPit1?.leftContent,
                assetCardData?.customerPit1?.rightContent,
                false
            )
            (findViewById<View>(R.id.walletAssetCardMoneyInsurance) as WalletAssetMoneyView).setData(
                assetCardData?.customerPit2?.title,
                assetCardData?.customerPit2?.leftContent,
                assetCardData?.customerPit2?.rightContent,
                false
            )
            (findViewById<View>(R.id.walletAssetCardSubjectCoupons) as WalletAssetSubjectView).setData("优惠券(张)", assetCardData?.coupon)
            (findViewById<View>(R.id.walletAssetCardSubjectBonus) as WalletAssetSubjectView).setData("奖励金(个)", assetCardData?.bonus)
            (findViewById<View>(R.id.walletAssetCardSubjectRedEnvelope) as WalletAssetSubjectView).setData("红包(元)", assetCardData?.redEnvelope)
        }
        (findViewById<View>(R.id.walletAssetCardSubjectRideCard) as WalletAssetSubjectView).setData("骑行卡(张)", number)
    }
}
