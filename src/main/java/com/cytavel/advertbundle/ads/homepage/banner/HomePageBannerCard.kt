/*
 * A single-item list card that inflates a banner ad layout and configures the banner with its ad
 * unit, 12dp rounded corners, a page indicator, the ticket template and a visibility listener. It
 * then fills the banner from preloaded data or from cache, and requests a fresh ad only when the
 * repository has no cache for the unit. The banner starts hidden, and BannerVisibilityListener
 * shows it once a load succeeds. refresh uses a location-specific load when the user switched city
 * by hand, and the default load otherwise. processView runs before refresh because it sets the ad
 * unit id and listener that the load relies on.
 */
package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.ext.gone
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.ads.homepage.banner.template.TicketTemplate
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.homepage.preload.service.HomePreloadService
import com.cytavel.library.lego.ViewCard
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.router.Router
import com.cytavel.user.service.services.localcity.LocalCityProvider
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

class HomePageBannerCard: ViewCard() {

    /**
     * Assigned in onCreateView and null before that, so a refresh before then does nothing because
     * every use goes through a safe call.
     */
    var bannerView: HBBannerAdView? = null

    private var borderHelper: BorderHelper? = null

    override fun onCreate() {
        super.onCreate()
        logd("onCreate")
    }

    override fun onCreateView(context: Context): View {
        logd("onCeeateView")
        val s = System.currentTimeMillis()
        val view = LayoutInflater.from(context).inflate(R.layout.advert_h_layout_home_banner_ad_card, null, false)
        bannerView = view.findViewById(R.id.bannerView)
        // Stays hidden until BannerVisibilityListener reports a loaded ad.
        bannerView?.gone()

        processView()
        // When a cached ad exists, no request is made here, and what shows comes from
        // processView's placeholder or cache load.
        if(!AdsRepository.hasCache("11f4fe7bbbaa467ca6e4af1e8e82124f")){
            refresh()
        }
        return view

    }

    override fun onDisplayView() {
        logd("onDisplayView")
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        viewType: Int
    ) {
        logd("onBindViewHolder")
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun refresh() {
        logd("refresh")
        // A missing service yields a null city, which takes the default load path.
        val service = Router.getService(LocalCityProvider::class.java)
        val localCityInfo: LocalCityInfo? = service?.getLocalCityInfo(context)

        // Only a manual city switch passes the chosen city and ad codes; automatic locations use
        // the banner's own default load.
        if(localCityInfo != null && localCityInfo.isManualSwitchSource){
            logd("refresh >> loadAdAndCacheFromAssignLocation")
            bannerView?.loadAdAndCacheFromAssignLocation(localCityInfo.cityCode, localCityInfo.adCode)
        }else{
            logd("refresh >> loadAdAndCache")
            bannerView?.loadAdAndCache()
        }
    }

    private fun processView() {

        val processJobStartMs = System.currentTimeMillis()
        // Inside this block, this is the banner, and the whole setup is skipped if the banner is
        // null.
        bannerView?.run {
            borderHelper = BorderHelper(context, this)
            setAdUnitId("11f4fe7bbbaa467ca6e4af1e8e82124f")
            borderHelper?.setRadius(DpUtils.dip2px(12f))

            val indicatorView = IndicatorView(context).apply {
                setIndicatorColor(ContextCompat.getColor(this.context, R.color.hm_layer1_line))
                    .setIndicatorSelectorColor(ContextCompat.getColor(this.context, R.color.hm_theme))
                    .setIndicatorStyle(0)
                    .setIndicatorRadius(1.2f)
                    .setIndicatorRatio(8f)
                    .setBottomMargin(4f)
            }
            setIndicator(indicatorView)

            // Registers TicketTemplate under its template id with this banner.
            setCustomTemplate(TicketTemplate.TICKET_TEMPLATE, TicketTemplate::class.java, null)
            setOnAdEventListener(BannerVisibilityListener(this))

            if (getNeedCache()) {
                val preloader = Router.getNamedService(HomePreloadService::class.java, "HomePageBannerAdCardPreload")
                // useData clears the preloader, so preloaded data is shown only once, and later
                // cards fall back to loadCacheAd.
                val text = if(preloader is HomePageBannerPreloader && preloader.hasCacheData()){
                    loadPlaceholder(preloader.useData())
                    "processView >> loadPlaceholder()"
                }else {
                    loadCacheAd()
                    "processView >> loadCacheAd() hasCache: ${this.hasCache("11f4fe7bbbaa467ca6e4af1e8e82124f")}"
                }
                logd(text)
            }
        }
    }

    fun logd(msg: String){
        Log.d("HomePageBannerCard", msg)
    }
}
