/*
 * Hosts a native banner view supplied by plNativeAdLoader for the current creativeBean.
 * bindingData first reuses a view the loader already holds for the bean. If there is none, it
 * requests a load sized to the template's measured size in dp, waiting one posted pass when the
 * template is not yet measured. onAdLoaded installs the returned view as the only child. Close and
 * failure callbacks hand the result's bean to removeItem.
 */
package com.cytavel.ads.template

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.platforms.listeners.INativeResultAdapter
import com.cytavel.ads.platforms.listeners.IPLNativeListener
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

class HBPLBeiziBannerAdTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseTemplate(context, attrs, defStyleAttr), IPLNativeListener, ITemplate.IPLAdBannerPreload, ITemplate.IPLAdTemplate {

    final override var templateType: TemplateType

    init {
        setBackgroundColor(Color.WHITE)
        templateType = TemplateType("_temp_beizi_ad_")
    }

    override fun getView(): View = this

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val bean = creativeBean
        // With no outside ad info or no loader, binding does nothing and reports no outcome.
        val outAdPlInfo = bean?._outAdPlInfo ?: return

        val nativeAdLoader = plNativeAdLoader ?: return

        val viewCache = nativeAdLoader.getLoadedNativeResultAdapter(bean)
        val nativeAdView = viewCache?.view
        if (nativeAdView != null) {
            logd("使用缓存View >> ${(nativeAdView as? ViewGroup)?.childCount} >> ${nativeAdView.measuredWidth}:${nativeAdView.measuredHeight}}")
            // The cached view may still be attached to a previous template, and Android rejects
            // adding a view that has a parent.
            if (nativeAdView.parent is ViewGroup) {
                (nativeAdView.parent as? ViewGroup)?.removeView(nativeAdView)
            }
            removeAllViews()
            addView(nativeAdView)
            return
        }

        // The size is checked again inside, so a template still unmeasured after the posted pass
        // requests no ad at all.
        fun onLoad() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                // The loader takes dp, so the pixel size is converted first; for example, 1080 px
                // on a screen with density 3 gives 360 dp.
                val widthDp = px2dp(measuredWidth)
                val heightDp = px2dp(measuredHeight)
                nativeAdLoader.load(
                    creativeBean,
                    widthDp,
                    heightDp,
                    outAdPlInfo.findAdId() ?: "",
                    this@HBPLBeiziBannerAdTemplate
                )
            }
        }
        if (measuredWidth > 0 && measuredHeight > 0) {
            onLoad()
        } else {
            post {
                onLoad()
            }
        }
    }

    override fun hasLoaded(): Boolean {
        // True once a cached or newly loaded view has been added, since those are the only
        // children this template gets.
        return childCount > 0
    }

    override fun onAdLoaded(result: INativeResultAdapter) {
        // A result without a view is ignored, and the template keeps its current content.
        val nativeAdView = result.view ?: return

        if (nativeAdView.parent is ViewGroup) {
            (nativeAdView.parent as? ViewGroup)?.removeView(nativeAdView)
        }

        removeAllViews()
        addView(nativeAdView)
    }

    override fun onAdClosed(result: INativeResultAdapter) {
        // A closed ad and a failed ad are handled the same way.
        removeItem(result.createBean)
    }

    override fun onAdFailed(code: Int, msg: String, result: INativeResultAdapter) {
        removeItem(result.createBean)
    }

    override fun onAdClick(result: INativeResultAdapter) {
    }

    override fun onAdShown(result: INativeResultAdapter) {
    }
}
