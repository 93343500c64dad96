package com.cytavel.ads.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.caltalor.hzk.R
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.HBContainerManager

/**
 * A banner ad: the creatives of its ad unit in a paging banner with its page indicator. Loads as
 * [BaseAdView]'s tactics say; [getNeedCache] (layout attribute needCache) tells its host to show
 * the kept ad first.
 */
class HBBannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseAdView(context, attrs, defStyleAttr) {

    private var bannerView: BannerViewPager? = null
    private var indicatorView: IndicatorView? = null
    private var adBannerEventListener: OnAdBannerEventListener? = null
    private var needCache = false

    /** Only a bean for this view's ad unit (its tag) is shown. */
    private val observer by lazy {
        Observer<HBAdSourcesBean> {
            if (this@HBBannerAdView.tag != it.impid) return@Observer
            showBanner(it)
        }
    }

    init {
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.HBBannerAdView).run {
                needCache = getBoolean(R.styleable.HBBannerAdView_needCache, false)
                recycle()
            }
        }
        viewModel.getAdsSourcesBean().observe(getLifecycleOwner(), observer)
    }

    fun getNeedCache(): Boolean = needCache

    fun setNeedCache(needCache: Boolean) {
        this.needCache = needCache
    }

    /** Creatives that match no template are dropped; with none left the load fails (code 3). */
    private fun showBanner(bean: HBAdSourcesBean) {
        hbContainerManager.verifyData(bean, {
            setAdSourcesBean(it)
            val pager = bannerView ?: (hbContainerManager.initView(this, HBContainerManager.BANNER_AD) as BannerViewPager).also { pager ->
                indicatorView?.let { indicator -> pager.indicator = indicator }
                bannerView = pager
                addView(pager, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            }
            hbContainerManager.refreshUI(pager, it)
            adBannerEventListener?.onAdLoaded()
        }, { code, message ->
            onExceptionListener(code, message)
        })
    }

    fun hasCache(adUnitId: String?): Boolean = viewModel.hasCache(adUnitId)

    override fun loadAdFormTactics(tactics: Tactics, p: Any?) {
        viewModel.loadAd(getAdUnitId(), p, tactics, this)
    }

    override fun loadAdFormTactics(tactics: Tactics, p: Any?, partnerData: HBAdSourcesBean?) {
        viewModel.loadAd(getAdUnitId(), p, tactics, this, partnerData)
    }

    override fun onExceptionListener(code: Int, errorMessage: String, msg: HashMap<String, String>?) {
        adBannerEventListener?.onAdFailedToLoad(code, errorMessage)
        super.onExceptionListener(code, errorMessage, msg)
    }

    /** The indicator the banner pages with, in place of the default one. */
    fun setIndicator(indicator: IndicatorView): HBBannerAdView {
        indicatorView = indicator
        bannerView?.indicator = indicator
        return this
    }

    fun setCustomTemplate(templateId: String, template: Class<*>, templateClickListener: ITemplate.InsertClickListener? = null): HBBannerAdView {
        hbContainerManager.setCustomTemplate(templateId, template, templateClickListener)
        return this
    }

    fun setOnAdEventListener(listener: OnAdBannerEventListener?): HBBannerAdView {
        adBannerEventListener = listener
        setOnAdClickListener(listener)
        return this
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        this.tag = adUnitId
    }

    open class OnAdBannerEventListener : OnAdEventListener(), AdClickListener {
        override fun onAdClicked(view: View, indexInParent: Int, itemAd: HBAdCreativeBean) {}

        @Deprecated("", ReplaceWith("onAdClicked(view,position, creative)"))
        override fun onAdClicked(indexInParent: Int, itemAd: HBAdCreativeBean) {}
    }

    @BindViewModel
    internal lateinit var viewModel: HBBannerAdViewModel

    class HBBannerAdViewModel : HBAdViewModel()
}
