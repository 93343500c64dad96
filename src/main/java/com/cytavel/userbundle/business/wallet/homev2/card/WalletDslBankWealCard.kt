/*
 * Shows a bank benefit item built from module data, with an embedded ad area whose visibility
 * follows the ad load result. onDataRefresh converts the data into BankBenefitData and marks a
 * bind as pending. For network data it also logs an extra expose event and sets expose, then it
 * calls show. getItemCount is 1 only when parsed data exists. The next bind passes the data to
 * WalletBankWealView, makes this card its click listener, and hooks up and loads the ad container;
 * setPendingBind lets callers force or suppress that bind.
 */
package com.cytavel.userbundle.business.wallet.homev2.card

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.wallet.homev2.model.entity.BankBenefitData
import com.cytavel.userbundle.business.wallet.homev2.view.WalletBankWealView

class WalletDslBankWealCard : SimpleCard(), WalletBankWealView.OnClickListener {
    private var pendingBind: Boolean = false
    /**
     * Null when moduleData is null or conversion throws, which also hides the card through
     * getItemCount.
     */
    private var bankBenefitData: BankBenefitData? = null

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun getItemCount(): Int {
        return if (bankBenefitData != null) 1 else 0
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        trackBankExpose()
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
    }


    /**
     * Called by the view for its links; the url is handed to WebStarter as received.
     */
    override fun gotoWeb(url: String?) {
        WebStarter.with(context).url(url).start()
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        pendingBind = true
        // Written out with toJson and read back as BankBenefitData. On an exception the trace is
        // printed and the data becomes null.
        bankBenefitData = if (moduleData == null) null else try {
            gs.fromJson<BankBenefitData>(gs.toJson(moduleData), object : TypeToken<BankBenefitData>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Only network-sourced refreshes log the bank-more expose event and set expose. Other
        // sources leave expose as parsed.
        if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
            trackMoreClick()
            bankBenefitData?.expose = true
        }
        show()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val cardView = WalletBankWealView(context!!, null, 0)
        return SimpleViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Any bind without a pending refresh is skipped, whatever view it targets.
        if (!pendingBind)
            return
        // Cleared before the type check, so a holder of another type still consumes the pending
        // flag.
        pendingBind = false
        val itemView = holder.itemView
        if (itemView !is WalletBankWealView) {
            return
        }

        // The outer ad wrapper, whose visibility the ad callbacks toggle. It is looked up here so
        // the listener can capture it.
        val adContainer = itemView.findViewById<LinearLayout>(R.id.adContainer)
        itemView.setData(bankBenefitData)
        itemView.setClickListener(this)
        // Each pending bind registers a fresh listener and calls loadAd again. Without a
        // bank_ad_container in the layout, no ad loads and the wrapper keeps its layout
        // visibility.
        itemView.findViewById<HBContainerAdView?>(R.id.bank_ad_container)?.apply {
            this.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                override fun onAdLoaded() {
                    // Results that arrive after the Activity is finishing or destroyed are
                    // ignored.
                    if (isHostFinished()) {
                        return
                    }
                    adContainer.visible()
                }

                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    if (isHostFinished()) {
                        return
                    }
                    adContainer.gone()
                }
                // Ad clicks get no extra handling here.
                override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                }
            }).loadAd()
        }
    }

    private fun isHostFinished(): Boolean {
        // A context that is not an Activity counts as alive.
        val activity = context as? Activity ?: return false
        return activity.isFinishing || activity.isDestroyed
    }

    private fun trackBankExpose() {

        val event = ExposeEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_bank",
            "app_wallet_new_bank",
            1
        )
        HiUBT.getInstance().track(event)
    }

    /**
     * Setting true makes the next bind reapply the data and reload the ad. Setting false makes it
     * skip.
     */
    fun setPendingBind(value: Boolean) {
        pendingBind = value
    }

    fun isPendingBind(): Boolean {
        return pendingBind
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Sends an ExposeEvent for the bank-more id. onDataRefresh calls it on each network-sourced
     * refresh.
     */
    fun trackMoreClick() {
        val event = ExposeEvent(
            "platform",
            "app_wallet_new",
            "platform_platform_bank_more",
            "platform_platform_bank_more",
            1
        )
        HiUBT.getInstance().track(event)
    }
}
