/*
 * Shows a single ad banner inside a lego page. onDataRefresh converts the module data into an
 * AdBannerObj and keeps its bannerConfig. While that config is set, the card has one item, and
 * show() is called whenever the config changes. Every refresh arms pendingBind, so the next bind
 * configures the ad container once: ad unit id, indicator colours, margins, a load listener that
 * hides or shows the container, and a click listener. Exposures and clicks go to the engine from
 * EngineHolder. The container is kept for refresh and destroy only when the "LEGO_OPT_BANNER_CARD"
 * test is enabled.
 */
package com.cytavel.library.lego.helper.banner

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.R
import com.cytavel.library.lego.utils.AbTestHelper
import com.cytavel.library.lego.utils.ColorResolver
import com.cytavel.library.lego.utils.ExposeLogger
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.banner.model.AdBannerEntity
import com.cytavel.library.lego.helper.banner.model.AdBannerObj
import com.cytavel.library.lego.helper.grid.helper.SizeConverter
import com.cytavel.library.lego.protocol.LegoDataSource

class AdBannerCard : AbstractLegoPage() {
    /**
     * Null until a refresh yields a non-null bannerConfig; it drives getItemCount and is cleared
     * in onDestroy.
     */
    private var bannerData: AdBannerEntity? = null
    /**
     * Set by every onDataRefresh, even one whose payload fails to parse, and consumed by the first
     * bind after it.
     */
    private var pendingBind = false
    private var rootView: View? = null
    /**
     * Assigned only when the banner test is enabled, so refresh and onDestroy reach the ad only in
     * that case.
     */
    private var adView: HBContainerAdView? = null

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun getItemCount(): Int {
        return if (bannerData != null) 1 else 0
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Null when the inflated layout has no ad_container, and then binding configures nothing.
         */
        var adView: HBContainerAdView? = view.findViewById(R.id.ad_container)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        ExposeLogger.log {
            "Banner $key onCreateViewHolder"
        }
        val view = LayoutInflater.from(context).inflate(R.layout.lego_layout_banner_card, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // 每次数据刷新后只绑定一次
        if (!pendingBind) {
            // Rebinds without a new refresh, such as after scrolling back, leave the already
            // configured container untouched.
            return
        }
        pendingBind = false
        ExposeLogger.log {
            "Banner $key onBindViewHolder position $position id ${bannerData?.bannerID}"
        }
        if (holder is VH) {
            holder.adView?.let { adView ->
                if (isBannerOptEnabled()) {
                    this.adView = adView
                }
                adView.setAdUnitId(bannerData?.bannerID)
                applyIndicatorColors(adView)
                applyEdgeInsets(adView)
                // The listener is attached before loadAdAndCache starts the load, so the first
                // result already toggles visibility.
                adView.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                    override fun onAdFailedToLoad(errorCode: Int, errorMessage: String?) {
                        // A result may arrive after the host Activity is finishing, and the view
                        // is then left alone.
                        if (isActivityDestroyed()) {
                            return
                        }
                        // 广告加载失败时，隐藏广告位占位
                        adView.visibility = View.GONE
                    }

                    override fun onAdLoaded() {
                        if (isActivityDestroyed()) {
                            return
                        }
                        // 广告加载成功时，显示广告位占位
                        adView.visibility = View.VISIBLE
                    }
                }).loadAdAndCache()
                adView.setOnAdClickListener(object : AdClickListener {
                    // Only this overload, which has a View, reports the click; the other overload
                    // ignores it.
                    override fun onAdClicked(view: View, position: Int, creativeBean: HBAdCreativeBean) {
                        reportClick()
                    }
                    override fun onAdClicked(position: Int, creativeBean: HBAdCreativeBean) {}
                })
            }
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        pendingBind = true
        // A JSON round trip through gs turns whatever object moduleData holds into an AdBannerObj;
        // a parse error gives null.
        val banner = if (moduleData != null) {
            try {
                val json = gs.toJson(moduleData)
                gs.fromJson<AdBannerObj?>(json, object : TypeToken<AdBannerObj>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        // On a null or unparsable payload, the old bannerData stays, yet pendingBind is already
        // true, so the next bind reconfigures with the old data.
        if (banner == null) {
            return
        }
        val newBannerData = banner.bannerConfig
        if (newBannerData == null) {
            return
        }
        ExposeLogger.log {
            "Banner $key onDataRefresh 数据有变化 ${bannerData != newBannerData}"
        }
        // Compared with equals: an identical config skips show(), but the armed pendingBind still
        // makes the next bind reload.
        if (bannerData != newBannerData) {
            bannerData = newBannerData
            show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.onDestroy()
        adView = null
        rootView = null
        bannerData = null
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        // Each valid exposure sends an expose event carrying pageKey and this card's key.
        reportExpose()
    }

    override fun refresh() {
        super.refresh()
        // Reloads only when the container was retained, which happens only when the banner test is
        // enabled.
        adView?.loadAdAndCache()
    }

    private fun reportExpose() {
        EngineHolder.getEngine()?.let { genixEngine ->
            genixEngine.trackExpose("platform", pageKey, key, null)
        }
    }

    private fun reportClick() {
        EngineHolder.getEngine()?.let { genixEngine ->
            genixEngine.trackClick("platform", pageKey, "Lego_banner_click", null)
        }
    }

    private fun isBannerOptEnabled(): Boolean {
        return AbTestHelper.isEnabled("LEGO_OPT_BANNER_CARD")
    }

    private fun applyIndicatorColors(adView: HBContainerAdView) {
        val selectedIndicatorColor = ColorResolver.resolve(bannerData?.indicatorSelectColor, key)
        val indicatorColor = ColorResolver.resolve(bannerData?.indicatorColor, key)
        // ColorResolver's -1 is treated as "no colour", so a config is built only if at least one
        // colour resolved. For example, if only the selected colour resolves, the unselected
        // colour keeps the IndicatorConfig default. Spacing is always 4f.
        if (selectedIndicatorColor != -1 || indicatorColor != -1) {
            val indicatorConfig: HBContainerAdView.IndicatorConfig = HBContainerAdView.IndicatorConfig(adView.context)
            if (selectedIndicatorColor != -1) {
                indicatorConfig.selectedIndicatorColor = selectedIndicatorColor
            }
            if (indicatorColor != -1) {
                indicatorConfig.unSelectedIndicatorColor = indicatorColor
            }
            indicatorConfig.horizontalSpace = 4f

            adView.indicatorConfig = indicatorConfig
        }
    }

    private fun applyEdgeInsets(adView: HBContainerAdView) {
        // 解析顺序：top， bottom， left， right，单位dp
        if (adView.layoutParams is ViewGroup.MarginLayoutParams) {
            bannerData?.parseEdgeInsetsMake()?.let { edgeInsets ->
                if (edgeInsets.size == 4) {
                    val params: ViewGroup.MarginLayoutParams? = adView.layoutParams as? ViewGroup.MarginLayoutParams
                    params?.topMargin = SizeConverter.toPx(edgeInsets[0], adView.context)
                    params?.bottomMargin = SizeConverter.toPx(edgeInsets[1], adView.context)
                    params?.leftMargin = SizeConverter.toPx(edgeInsets[2], adView.context)
                    params?.rightMargin = SizeConverter.toPx(edgeInsets[3], adView.context)
                }
            }

        }
    }

    // 只有宿主是正在结束或已销毁的 Activity 时才返回 true
    private fun isActivityDestroyed(): Boolean {
        // A context that is not an Activity counts as alive, so the ad callbacks still update the
        // view.
        return (context as? Activity)?.let {
            it.isFinishing || it.isDestroyed
        } ?: false
    }
}
