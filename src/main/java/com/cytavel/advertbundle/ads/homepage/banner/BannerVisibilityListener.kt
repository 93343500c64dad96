/*
 * Ties the banner's visibility to its load result: a failed load hides the given banner view and a
 * successful load shows it.
 */
package com.cytavel.advertbundle.ads.homepage.banner

import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.widget.banner.HBBannerAdView

class BannerVisibilityListener(private val view: HBBannerAdView) : HBBannerAdView.OnAdBannerEventListener() {
    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        view.gone()
    }

    override fun onAdLoaded() {
        view.visible()
    }

}
