package com.cytavel.userbundle.business.wallet.home.b.card

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ExposeItem
import com.cytavel.library.lego.protocol.ExposeListener
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.userbundle.R

/**
 * The older wallet page's ad banner: a card of the page ("wallet_banner") and the ads row among the
 * user's cards ([WalletCards]). It loads its ads itself and has a row only once they loaded.
 */
class WalletBannerCard : AbstractLegoPage(), ExposeItem {

    override var listener: ExposeListener? = null

    private var adView: View? = null
    private var adContainer: HBContainerAdView? = null
    private var adCount = 0

    override fun register() {
        listener?.showSubCard(this)
    }

    override fun unregister() {
        listener?.notifySubCardChange(this)
    }

    override fun getMultiViewType(position: Int): Int = super<ExposeItem>.getMultiViewType(position)

    override fun getItemCount(): Int = adCount

    override fun layout(): LayoutEntity = LayoutEntity(LayoutType.SIMPLE)

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder = SimpleViewHolder(adView ?: View(context))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        if (adContainer == null) {
            loadAds()
        }
    }

    private fun loadAds() {
        val view = LayoutInflater.from(context).inflate(R.layout.baselibui_layout_lego_ad, parent, false)
        adView = view
        adContainer = view.findViewById<HBContainerAdView>(R.id.layout_adContainer)?.apply {
            indicatorConfig = HBContainerAdView.IndicatorConfig(context).apply {
                selectedIndicatorColor = Color.parseColor("#0088FF")
                unSelectedIndicatorColor = Color.parseColor("#B3D3DAE0")
            }
            setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdLoaded() {
                    showAds(1)
                }

                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    showAds(0)
                }
            })
            loadAdAndCache()
        }
    }

    /** Among the cards the holder card is told; on the page the card shows itself again. */
    private fun showAds(count: Int) {
        val host = context as? Activity
        if (host?.isFinishing == true || host?.isDestroyed == true) {
            return
        }
        adCount = count
        if (listener != null) register() else show()
    }

    override fun refresh() {
        super.refresh()
        adContainer?.loadAdAndCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        adContainer?.onDestroy()
        adContainer = null
        adView = null
    }
}
